// Stand-in for the tab-select listener of the BottomBar library (com.roughike.bottombar.OnTabSelectListener),
// under the name its caller uses.
package e.i.a;

public interface h_2 {
    void a(int tabResId);
}

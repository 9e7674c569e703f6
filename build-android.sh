#!/usr/bin/env bash
# Android build steps that Maven has no plug-in for here: unpacks the AAR dependencies onto the
# class path (jetifying the one built before AndroidX), links the app's and the libraries'
# resources with Debian's aapt (R and the resource APK that Robolectric reads), and builds the
# native-lib stand-in (stubs/native-lib.c) with gcc.
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf "$T/aar"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools" "$T/native"
res=()
pkgs=()
for f in "$T"/aars/*.aar; do
    d="$T/aar/$(basename "$f" .aar)"
    unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes"
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        # aapt v1 rejects <id name=".."/> in values files.
        find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
# jiaozivideoplayer was built before AndroidX: jetify it (its support-library names become AndroidX).
java -cp "$(ls "$T"/tools/*.jar | paste -sd: -)" build/Jetify.java "$T/classes/cn/jzvd"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --auto-add-overlay --extra-packages "$extra" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.without.watermark.video.download.like
PROPS
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
gcc -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" stubs/native-lib.c -o "$T/native/libnative-lib.so"

/*
 * Runs a form for uploading one MP4 video, and closes at once unless a user is logged in and the
 * stored upload count is below the limit. A file picked through VideoPicker returns to
 * onActivityResult, which checks its extension, size and dimensions before setting videoPath and
 * orientation and starting a preview. The upload button validates the path, size, description,
 * language and category. uploadVideo then sends the file, a JPEG thumbnail and form fields as one
 * request and keeps its handle in uploadRequest. Back, cancel, clear and upload taps all read that
 * handle, and showUploadResult either resets the form after success or keeps it for another try
 * after failure.
 */
package com.belrerix.core;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import app.CustomApp;

import androidx.core.content.ContextCompat;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.apradanas.simplelinkabletext.Link;
import com.apradanas.simplelinkabletext.LinkableEditText;
import com.belrerix.likeevideodownloader.PrivacyPolicy;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.without.watermark.video.download.like.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.loopj.android.http.RequestHandle;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import adapters.SpinnerAdapter;

import utils.ApiClient;
import utils.AppUtils;
import utils.CommentParser;
import utils.LogUtil;

import net.alhazmy13.mediapicker.Video.VideoPicker;

import org.json.JSONArray;
import org.json.JSONObject;

import pojo.ModelLanguageAndCategory;
import pojo.UserModel;

public class UploadVideoActivity extends BaseAct {

	public JZVideoPlayerStandard videoPlayer;

	/**
	 * An empty string means no video is chosen; upload validation and updateFileLabel both compare
	 * against "" rather than null.
	 */
	public String videoPath = "";
	public View playPauseLayout, joinButton;

	/**
	 * Null until the first upload. It stays set after the request ends, but isFinished() is then
	 * true, so a new upload is allowed.
	 */
	public RequestHandle uploadRequest = null;
	public MenuItem clearMenuItem;

	//views
	public TextView addVideoText,warningText, loginTermsText;
	public LinkableEditText descriptionEdit;

	/**
	 * The angle brackets are part of the shown text and must match termsOfUseText and
	 * privacyPolicyText exactly; if either is not found, indexOf gives -1 and setSpan throws.
	 */
	public Spannable termsSpannable=Spannable.Factory.getInstance()
			.newSpannable("By uploading video, you agree to\n<Terms of use> and <Privacy policy>");

	public String  termsOfUseText="<Terms of use>",privacyPolicyText = "<Privacy policy>";
	public int termStart,privacyStart;

	public View addVideoLayout, uploadButton;

	public View progressLayout;
	public ImageView cancelImage;
	public NumberProgressBar progressBar;
	public TextView uploadingTitle;
	public AppCompatSpinner languageSpinner, categorySpinner;

	//video
	public int orientation; // 1 for portrait , 2 for landscape

	//drawables
	public LayerDrawable selectBgLayer;
	public View selectBgLayout;
	/**
	 * The shape layer inside selectBgLayout's background; checkFileSize recolors it, so it must be
	 * assigned in onCreate before any size check runs.
	 */
	public GradientDrawable selectBgShape;

	//language and categories
	public int  languageId, categoryId;
	/**
	 * Index 0 always holds a placeholder with id -1, so spinner position 0 maps to -1, which the
	 * upload button rejects.
	 */
	public ArrayList<ModelLanguageAndCategory> languageList = new ArrayList<>();
	public ArrayList<ModelLanguageAndCategory> categoryList = new ArrayList<>();
	public SpinnerAdapter languageAdapter, categoryAdapter;


	@Override
	public void onBackPressed() {
		// When the player reports that it handled the back press, the activity stays open.
		if(JZVideoPlayer.backPress()){
			return;
		}
		// An unfinished upload is cancelled before the activity closes; a finished or
		// never-started one is left alone.
		if(uploadRequest!=null && !uploadRequest.isFinished()){
			uploadRequest.cancel(true);
		}
		finish();
		overridePendingTransition(R.anim.nothing, R.anim.bottom_down);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These guards return before setContentView, so no view exists and no listener is attached
		// for a rejected user.
		if(!AppUtils.checkLogin(getContext())){
			finish();
			return;
		}
		// For example, a stored count of 5 against a limit of 5 counts as reached.
		if(isUploadLimitReached()){
			AppUtils.showToast(getContext(),"Max video upload limit of this hour is finished");
			finish();
			return;
		}
		setContentView(R.layout.activity_upload_video);
		setToolbarTitle("Upload Video");
		setupToolbar();

		//apply interface on view
		addVideoLayout = findViewById(R.id.layoutBtnAddVideo);
		addVideoText = findViewById(R.id.txtAddVideoUpload);
		warningText = findViewById(R.id.txtWarningMsgUpload);
		uploadButton = findViewById(R.id.layoutBtnUpload);
		descriptionEdit = findViewById(R.id.edtVideoDesc);
		selectBgLayout = findViewById(R.id.layoutSelectBg);
		progressLayout = findViewById(R.id.layoutProgressUpload);
		progressBar  = findViewById(R.id.progressBarDownload);
		cancelImage = findViewById(R.id.imgCancelUpload);
		uploadingTitle = findViewById(R.id.txtUploadingTitle);
		videoPlayer = (JZVideoPlayerStandard) findView(R.id.jzVideoPlayerUpload);
		loginTermsText  = (TextView) findView(R.id.txtLoginTOCAndUpload);
		playPauseLayout = findView(R.id.layoutPlayPauseUpload);
		joinButton = findView(R.id.txtBtnJoinInActivity);
		languageSpinner = (AppCompatSpinner) findView(R.id.spinnerLanguageUpload);
		categorySpinner = (AppCompatSpinner) findView(R.id.spinnerCategoryUpload);

		//initialize
		progressLayout.setVisibility(View.INVISIBLE);
		progressBar.setProgress(0);
		progressBar.setMax(100);
		videoPlayer.setVisibility(View.GONE);
		playPauseLayout.setVisibility(View.GONE);

		//terms and policy
		termStart = termsSpannable.toString().indexOf(termsOfUseText);
		privacyStart = termsSpannable.toString().indexOf(privacyPolicyText);

		// Both clickable spans open PrivacyPolicy and differ only in the EXTRA_TYPE they pass.
		termsSpannable.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(getContext(),PrivacyPolicy.class);
				intent.putExtra(PrivacyPolicy.EXTRA_TYPE,PrivacyPolicy.TYPE_TERMS);
				startActivity(intent);
			}
		},termStart,termStart + termsOfUseText.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		termsSpannable.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(getContext(),PrivacyPolicy.class);
				intent.putExtra(PrivacyPolicy.EXTRA_TYPE,PrivacyPolicy.TYPE_PRIVACY);
				startActivity(intent);
			}
		},privacyStart,privacyStart + privacyPolicyText.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


		termsSpannable.setSpan(
				new ForegroundColorSpan(ContextCompat.getColor(getContext(),R.color.term_of_privacy))
				,termStart,termStart + termsOfUseText.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		termsSpannable.setSpan(
				new ForegroundColorSpan(ContextCompat.getColor(getContext(),R.color.term_of_privacy))
				,privacyStart,privacyStart + privacyPolicyText.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		loginTermsText = (TextView) findView(R.id.txtLoginTOCAndUpload);
		loginTermsText.setText(termsSpannable);
		// Without LinkMovementMethod the TextView would not route taps to the ClickableSpans.
		loginTermsText.setMovementMethod(LinkMovementMethod.getInstance());

		//interaction
		addVideoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the check returns false the picker is not opened here;
				// onRequestPermissionsResult opens it once write permission is granted.
				if(AppUtils.checkStoragePermission(getContext(), 101)){
					openVideoPicker();
				}
			}
		});

		joinButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//add # in description
				descriptionEdit.setText(descriptionEdit.getText().toString() + "#");
				descriptionEdit.setSelection(descriptionEdit.getText().length());
			}
		});
		//hashtag link
		Link tagLink = new Link(Pattern.compile("(#\\w+)"));
		tagLink.setUnderlined(true);
		tagLink.setTextStyle(Link.TextStyle.ITALIC);
		tagLink.setTextColor(ContextCompat.getColor(getContext(),R.color.term_of_privacy));
		descriptionEdit.addLink(tagLink);

		//background color of the select file area
		selectBgLayer = (LayerDrawable) selectBgLayout.getBackground();
		selectBgShape = (GradientDrawable) selectBgLayer.findDrawableByLayerId(R.id.selectFileBg);
		selectBgShape.setColor(ContextCompat.getColor(getContext(),R.color.select_gb));

		updateFileLabel();

		cancelImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling only counts when a request is running; showUploadResult(false) keeps
				// the chosen video and text so the user can retry.
				if(uploadRequest!=null && !uploadRequest.isFinished()){
					uploadRequest.cancel(true);
					showUploadResult(false);
				}
			}
		});

		uploadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!AppUtils.isNetworkAvailable((Context) getContext())){
					AppUtils.showToast(getContext(),"No Network");
					return;
				}

				// While uploadRequest exists and is not finished, extra taps are ignored, so only
				// one request is built at a time.
				if(uploadRequest!=null && !uploadRequest.isFinished()){
					return;
				}

				String desc  = descriptionEdit.getText().toString().trim();
				// Only the first failing check is reported; with no video and an empty description
				// the user sees just "Please select video".
				if(videoPath.equals("")){
					AppUtils.showToast(getContext(),"Please select video");
				}
				else if(!checkFileSize(videoPath)){
					AppUtils.showToast(getContext(),"Max length of video is 8.0MB");
				}
				else if(desc.equals("")){
					descriptionEdit.requestFocus();
					descriptionEdit.setError("Required");
				}
				else if(languageId==-1){
					AppUtils.showToast(getContext(),"Please select language");
				}
				else if(categoryId==-1){
					AppUtils.showToast(getContext(),"Please select category");
				}
				else {
					// The trimmed text is written back so the field shows exactly what is sent.
					descriptionEdit.setText(desc);
					uploadVideo(desc);
				}
			}
		});

		//setup languages and categories
		setupLanguageSpinner();
		setupCategorySpinner();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_upload,menu);
		clearMenuItem = menu.findItem(R.id.menu_clear_upload);
		// Hidden until a preview exists; other methods null-check this field because the menu may
		// be created after them.
		clearMenuItem.setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.menu_clear_upload){
			clearUpload();
		}
		return super.onOptionsItemSelected(item);
	}

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops and releases the preview player.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requestCode and grantResults are not read; the current write permission state alone
        // decides whether the picker opens.
        if(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
			openVideoPicker();
		}
    }

    public final void openVideoPicker(){
		// build() launches the picker; its result comes back through onActivityResult under
		// VideoPicker.VIDEO_PICKER_REQUEST_CODE.
		VideoPicker.Builder builder = new VideoPicker.Builder(getContext());
		builder.mode(VideoPicker.Mode.GALLERY);
		builder.extension(VideoPicker.Extension.MP4);
		builder.enableDebuggingMode(true);
		builder.build();
	}

	/**
	 * Brings the form back to its empty state at once, without the two-second delay used after a
	 * finished upload; selecting position 0 sets the ids back to -1 through the spinner listeners.
	 */
	public final void clearUpload(){
		// A running upload stops too, so its result can't land on the cleared form.
		if(uploadRequest!=null && !uploadRequest.isFinished()){
			uploadRequest.cancel(true);
		}
		cancelImage.setImageResource(R.drawable.ic_upload_done);
		progressLayout.setVisibility(View.INVISIBLE);
		cancelImage.setImageResource(R.drawable.ic_close);
		uploadingTitle.setText("Uploading");
		if(clearMenuItem!=null){
			clearMenuItem.setVisible(false);
		}
		JZVideoPlayer.releaseAllVideos();
		videoPlayer.setVisibility(View.GONE);
		playPauseLayout.setVisibility(View.GONE);
		descriptionEdit.setText("");
		videoPath = "";
		languageSpinner.setSelection(0);
		categorySpinner.setSelection(0);
		updateFileLabel();
	}

	/**
	 * Fills the list only while it is empty, so repeat calls do not add duplicates. A parse
	 * failure is logged and leaves only the placeholder, which blocks uploading.
	 */
	public final void setupCategorySpinner(){
		ModelLanguageAndCategory defCat = new ModelLanguageAndCategory();
		defCat.id = -1;
		defCat.name = "Select Category";
		if(categoryList.isEmpty()) {
			categoryList.add(defCat);
			try{
				JSONArray catArray = new JSONArray(CustomApp.getInstance().getSettings().getCategoriesJson());
				CommentParser.parseCategories(catArray,categoryList);
			}
			catch (Exception e){
				e.printStackTrace();
			}
		}
		categoryAdapter = new SpinnerAdapter(getContext(),categoryList,true);
		categorySpinner.setAdapter(categoryAdapter);

		categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The id comes from the list entry at the chosen position, so the placeholder
				// yields -1.
				categoryId = categoryList.get(position).id;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Mirrors setupCategorySpinner, reading languages from the stored settings JSON instead.
	 */
	public final void setupLanguageSpinner(){
		ModelLanguageAndCategory defLan = new ModelLanguageAndCategory();
		defLan.id = -1;
		defLan.name = "Select Language";
		if(languageList.isEmpty()){
			languageList.add(defLan);
			try{
				JSONArray lanArray = new JSONArray(CustomApp.getInstance().getSettings().getLanguagesJson());
				CommentParser.parseLanguages(lanArray,languageList,false);
			}
			catch (Exception e){
				e.printStackTrace();
			}
		}
		languageAdapter = new SpinnerAdapter(getContext(),languageList,false);
		languageSpinner.setAdapter(languageAdapter);

		languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				languageId = languageList.get(position).id;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Checked in onCreate and again in uploadVideo, just before the request is sent.
	 */
	public final boolean isUploadLimitReached(){
		return CustomApp.getInstance().getSettings().getUploadCount() >= AppUtils.getUploadLimit();
	}

	/**
	 * The preview starts playing at once, with a Glide-loaded frame of the same file as the
	 * player's thumbnail.
	 */
	public final void showVideoPreview(){
		if(clearMenuItem!=null){
			clearMenuItem.setVisible(true);
		}
		videoPlayer.setVisibility(View.VISIBLE);
		playPauseLayout.setVisibility(View.VISIBLE);
		videoPlayer.setUp(videoPath,JZVideoPlayer.SCREEN_WINDOW_NORMAL,"");
		RequestBuilder<Drawable> glide = Glide.with(getContext()).load(videoPath);
		glide.apply(new RequestOptions().centerCrop());
		glide.into(videoPlayer.thumbImageView);
		videoPlayer.startVideo();
		playPauseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps go to videoPlayer.startVideo(), JZVideoPlayer.goOnPlayOnPause() or
				// JZVideoPlayer.goOnPlayOnResume(), depending on the player's currentState.
				if(videoPlayer.currentState == JZVideoPlayer.CURRENT_STATE_NORMAL){
					videoPlayer.startVideo();
				}
				else if(videoPlayer.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING){
					JZVideoPlayer.goOnPlayOnPause();
				}
				else {
					JZVideoPlayer.goOnPlayOnResume();
				}
			}
		});
	}

	public final void updateFileLabel(){
		if(!videoPath.equals("")){
			//hide warning
			warningText.setVisibility(View.GONE);
			//set text file name
			addVideoText.setText(getFileName(videoPath));
			LogUtil.log("myName",getFileName(videoPath));
		}
		else {
			//show warning
			warningText.setVisibility(View.VISIBLE);
			addVideoText.setText("+ Select Video");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or any other request code is ignored, keeping any earlier selection.
		if (requestCode == VideoPicker.VIDEO_PICKER_REQUEST_CODE && resultCode == RESULT_OK) {
			if (data != null) {
				try {
					// Only the first returned path is used; a missing extra throws and ends in
					// "Please try again".
					ArrayList<String> mVideoPath = data.getStringArrayListExtra("EXTRA_VIDEO_PATH");
					String path = mVideoPath.get(0);
					//check  mp4 otherwise show error
					if(isMp4(path)) {
						LogUtil.log("myVidPath",path);
						//check file size
						if(checkFileSize(path)) {
							// If width or height metadata is missing, parseInt fails and the catch
							// below shows "Please try again".
							MediaMetadataRetriever retriever = new MediaMetadataRetriever();
							retriever.setDataSource(this, Uri.fromFile(new File(path)));
							String heightText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
							int width = Integer.parseInt(retriever
									.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
							int height = Integer.parseInt(heightText);
							retriever.release();
							// Taken only now, so a rejected file keeps the one picked before.
							videoPath = path;
							//change orientation
							if (width > height) {
								orientation = 2;
							} else {
								orientation = 1;
							}
							//show preview
							showVideoPreview();
							//update views for result
							updateFileLabel();
						}
						else {
							AppUtils.showToast(getContext(),"Max file size allowed 8.0MB");
						}
					}
					else {
						AppUtils.showToast(getContext(),"Select only mp4 video file");
					}
				} catch (Exception e) {
					e.printStackTrace();
					AppUtils.showToast(getContext(),"Please try again");
				}
			}
		}
	}

	//file name
	public final String getFileName(String videoPath){
		// Returns the text after the last slash: "/sdcard/a/clip.mp4" gives "clip.mp4", and a path
		// with no slash is returned whole.
		return videoPath.substring(videoPath.lastIndexOf("/") + 1);
	}

	public final boolean isMp4(String videoPath){
		return videoPath.endsWith(".mp4");
	}

	/**
	 * Returns silently when no current user is stored, before any interface change.
	 */
	public final void uploadVideo(final String desc){
		UserModel user = AppUtils.getCurrentUser();
		if(user==null){
			return;
		}
		//start upload
		RequestParams params = new RequestParams();

		//add video path
		File videoFile;
		try {
			videoFile = new File(videoPath);
			// RequestParams.put throws FileNotFoundException when the file no longer exists at
			// videoPath.
			params.put("uploaded_file", videoFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			AppUtils.showToast(getContext(),"Video file not exist");
			return;
		}

		//add video thumbnail
		try {
			// Kind 1 is MediaStore's MINI_KIND. A null thumbnail makes scaleBitmap throw, which
			// ends here as "Video file corrupted".
			Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoPath, 1);
			Bitmap finalThum;
			// Portrait thumbnails fit a 270x480 box and landscape ones a 480x270 box, so a
			// 1080x1920 frame becomes exactly 270x480.
			if(orientation==1){
				finalThum = scaleBitmap(thumb,270,480);
			}
			else {
				finalThum = scaleBitmap(thumb,480,270);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Compressed in memory at JPEG quality 75 and sent as a stream named image.jpg,
			// without a temporary file.
			finalThum.compress(Bitmap.CompressFormat.JPEG, 75, out);
			byte[] data = out.toByteArray();
			params.put("uploaded_file_thum", new ByteArrayInputStream(data), "image.jpg");
		}
		catch (Exception e){
			e.printStackTrace();
			AppUtils.showToast(getContext(),"Video file corrupted");
			return;
		}

		//check limit
		if(isUploadLimitReached()){
			AppUtils.showToast(getContext(),"Max upload video limit is finished ");
			return;
		}

		//update interface
		progressLayout.setVisibility(View.VISIBLE);
		uploadingTitle.setText("Uploading");
		JZVideoPlayer.goOnPlayOnPause();

		//create request params
		String url =  ApiClient.getUploadUrl();

		// Title and description both carry the trimmed text, and the ids get a "_" prefix, so
		// language 3 is sent as "_3".
		params.put("id", user.id);
		params.put("key", user.key);
		params.put("title",desc);
		params.put("description",desc);
		params.put("language","_" +languageId);
		params.put("categories","_" +categoryId);
		params.put("displayType",orientation==1 ? "portrait" : "landscape");
		params.put("oklol",CustomApp.get());

		//upload
		uploadRequest = ApiClient.client.post(url, params, new AsyncHttpResponseHandler() {
			// Kept per request so the bar only moves forward even if progress reports arrive out
			// of order.
			private int lastProgress=0;
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				super.onProgress(bytesWritten, totalSize);
				// The multiplication is done in long, so large files do not overflow; 5,242,880 of
				// 10,485,760 bytes gives 50.
				int value = (int) ((bytesWritten * 100) / totalSize);
				if (lastProgress < value) {
					progressBar.setProgress(value);
					lastProgress = value;
				}
			}

			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				try {
					String response = new String(bytes);
					JSONObject jsonObject = new JSONObject(response);
					// A successful HTTP response is not enough: the JSON body's "code" must be
					// 200, and a parse error counts as failure.
					int status = jsonObject.getInt("code");
					if (status == 200) {
						//update count
						CustomApp.getInstance().getSettings().setUploadCount(CustomApp.getInstance().getSettings().getUploadCount() + 1);
						showUploadResult(true);
						AppUtils.showToast(getContext(),"Thank you for uploading video");
						AppUtils.onVideoUploaded((Context) getContext());
					} else {
						showUploadResult(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
					showUploadResult(false);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
				// Covers network errors and non-success HTTP statuses, as well as cancellation
				// reported by the client library.
				error.printStackTrace();
				showUploadResult(false);
			}
		});
	}

	/**
	 * Size is in mebibytes, so exactly 8,388,608 bytes passes and one byte more fails; a missing
	 * file has length 0 and passes here.
	 */
	public final boolean checkFileSize(String path){
		File file = new File(path);
		double sizeInMb = file.length()/1024.0/1024.0;
		if(sizeInMb>8){
			selectBgShape.setColor(ContextCompat.getColor(getContext(),R.color.select_gb_error));
			return false;
		}
		else {
			selectBgShape.setColor(ContextCompat.getColor(getContext(),R.color.select_gb));
			return true;
		}
	}

	// fits the bitmap inside the target size, keeping its aspect ratio
	public static Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth, int newHeight) {
		// A non-positive target size returns the input unscaled.
		if(newHeight <= 0 || newWidth <= 0) return bitmapToScale;

		float ratio  = (float)bitmapToScale.getWidth()/(float)bitmapToScale.getHeight();
		float w = (float) newWidth;
		float h = (float)newHeight;
		// Whichever side is the binding one keeps its target length. A 640x480 frame in a 270x480
		// box becomes 270x202, and in a 480x270 box becomes 360x270.
		if((w/h) > ratio){
			newWidth = (int) (h*ratio);
		}
		else {
			newHeight = (int)(w/ratio);
		}

		return Bitmap.createScaledBitmap(bitmapToScale,newWidth,newHeight,true);
	}

	/**
	 * Success empties the form right away and resets the progress banner after two seconds.
	 * Failure keeps the video, description and selections, shows the clear item, and zeroes the
	 * bar after the same delay.
	 */
	public final void showUploadResult(boolean success){
		if(success){
			cancelImage.setImageResource(R.drawable.ic_upload_done);
			uploadingTitle.setText("Uploading Complete");
			//after delay update and hide
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					progressLayout.setVisibility(View.INVISIBLE);
					cancelImage.setImageResource(R.drawable.ic_close);
					uploadingTitle.setText("Uploading");
				}
			},2000);

			//update interface for upload again
			descriptionEdit.setText("");
			videoPath = "";
			updateFileLabel();
			languageSpinner.setSelection(0);
			categorySpinner.setSelection(0);

			if(clearMenuItem!=null){
				clearMenuItem.setVisible(false);
			}

			//video player and play button
			JZVideoPlayer.releaseAllVideos();
			videoPlayer.setVisibility(View.GONE);
			playPauseLayout.setVisibility(View.GONE);
		}
		else {
			if(clearMenuItem!=null){
				clearMenuItem.setVisible(true);
			}
			uploadingTitle.setText("Upload canceled");
			//after delay update and hide
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					progressLayout.setVisibility(View.INVISIBLE);
					cancelImage.setImageResource(R.drawable.ic_close);
					uploadingTitle.setText("Uploading");
					progressBar.setProgress(0);
				}
			},2000);
		}
	}

}

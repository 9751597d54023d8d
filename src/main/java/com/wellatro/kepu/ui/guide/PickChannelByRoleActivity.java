/*
 * Runs an onboarding screen where the user picks channels grouped by role, one role category at a
 * time. onCreate starts a SocialRoleChannelRequest and shows a loading dialog. showInitialRole
 * then builds the first grid page, the centered role image and the arrow handlers, and it needs
 * `channels` to be filled first. Swipes and arrows go through slideChannel into paired slide-out
 * and slide-in animations that share `currentIndex`, `currentPage` and `centerImage`. The finish
 * button and onBackPressed both depend on how many channels are selected. onRoleFinish submits
 * only channels that are not already in the user's list.
 */
package com.wellatro.kepu.ui.guide;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.HipuBaseActivity;
import com.wellatro.kepu.ui.widgets.SwipableVerticalLinearLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionTracker;
import unnamed.RoleSwipeListener;
import unnamed.HideViewAnimationListener;
import unnamed.ImageFadeAnimationListener;
import unnamed.ChannelItemClickListener;
import unnamed.ChannelSaveCallback;
import unnamed.GiveUpDialogListener;
import unnamed.RoleYesClickListener;
import unnamed.RoleNoClickListener;
import unnamed.RoleAutoSwitchTask;
import unnamed.RoleRequestCallback;
import unnamed.HideViewAnimationListener2;
import unnamed.GridShowAnimationListener;
import unnamed.HideImageAnimationListener;
import unnamed.ImageSwapAnimationListener;
import unnamed.ChannelGridAdapter;
import unnamed.NoticeSyncManager;
import unnamed.TwoButtonDialogBuilder2;
import unnamed.LoadingDialog2;
import unnamed.SocialRoleChannelRequest;
import unnamed.CategoryInfo;
import unnamed.Channel2;
import unnamed.UserSession;
import unnamed.UserRole;
import unnamed.ChannelList;

/**
 * Animation listeners and callbacks constructed with `this` reach the public fields below, so
 * those fields are shared state and not private details.
 */
public class PickChannelByRoleActivity extends HipuBaseActivity {
   private static final String TAG = PickChannelByRoleActivity.class.getSimpleName();

   public RelativeLayout rootLayout;
   public View currentPage;
   public GridView currentGrid;
   public List<CategoryInfo> channels;
   public ImageView centerImage;
   public TextView progressText;
   public ImageView topImage;
   private View leftArrow;
   private View rightArrow;
   private TextView finishButton;
   private TextView bottomText;
   private LoadingDialog2 loadingDialog;
   /**
    * The three display values are read once in the constructor from the application's metrics, not
    * from this activity's window.
    */
   private int screenWidth;
   private int screenHeight;
   private float screenDensity;
   /**
    * Intrinsic height of the top banner drawable, captured in onCreate. It sets the bottom margin
    * (half) and the vertical drift (quarter) of the center images.
    */
   private int imageHeight;
   /**
    * Guards slideChannel so that only one transition starts at a time. This class only ever sets
    * it to true.
    */
   public boolean animating;
   /**
    * Index into `channels` of the category now shown. advanceIndex wraps it at both ends.
    */
   public int currentIndex;
   public AdapterView.OnItemClickListener itemClickListener;

   public PickChannelByRoleActivity() {
      currentIndex = 0;
      itemClickListener = new ChannelItemClickListener(this);
      screenWidth = HipuApplication.getInstance().getDisplayMetrics().widthPixels;
      screenHeight = HipuApplication.getInstance().getDisplayMetrics().heightPixels;
      screenDensity = HipuApplication.getInstance().getDisplayMetrics().density;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      pageName = "uiSelectRoleInterest";
      // Night mode picks both the decor background color and the content layout. The background is
      // only set when the translucent status bar was applied.
      if (nightMode) {
         if (HipuApplication.applyTranslucentStatusBar(this, false)) {
            getWindow().getDecorView().setBackgroundColor(this.getResources().getColor(2131427383));
         }
      } else {
         if (HipuApplication.applyTranslucentStatusBar(this, true)) {
            getWindow().getDecorView().setBackgroundColor(this.getResources().getColor(2131427365));
         }
      }
      if (nightMode) {
         setContentView(2130903348);
      } else {
         setContentView(2130903347);
      }
      SwipableVerticalLinearLayout root = (SwipableVerticalLinearLayout) findViewById(R.id.root);
      root.setOnSwipingListener(new RoleSwipeListener(this));
      topImage = (ImageView) findViewById(R.id.top_image);
      // Read before any swipe because the center image layout and animations all derive offsets
      // from this height.
      imageHeight = topImage.getDrawable().getIntrinsicHeight();
      rootLayout = (RelativeLayout) findViewById(R.id.top_frame);
      bottomText = (TextView) findViewById(R.id.description);
      leftArrow = findViewById(R.id.left_arrow);
      rightArrow = findViewById(R.id.right_arrow);
      finishButton = (TextView) findViewById(R.id.finish);
      progressText = (TextView) findViewById(R.id.progress);
      // Runs last, so every view field is bound before the request callback can use it.
      loadChannels();
   }

   /**
    * Precondition: `channels` is non-empty. The first role shown is the last entry; with 7
    * categories currentIndex becomes 6 and the progress text reads "7/7". The order matters here,
    * because showChannelPage reads currentIndex and updateFinishButton counts selections across
    * all categories.
    */
   public void showInitialRole() {
      currentIndex = channels.size() - 1;
      UserRole role = UserRole.fromLabel((channels.get(currentIndex)).id);
      showCenterImage(role.iconRes);
      setTopImage(role.selectedIconRes);
      showChannelPage(role.nameRes);
      updateFinishButton();
      progressText.setText((currentIndex + 1) + "/" + 7);
      leftArrow.setOnClickListener(new RoleYesClickListener(this));
      rightArrow.setOnClickListener(new RoleNoClickListener(this));
      // After 500 ms a RoleAutoSwitchTask is posted on the layout's handler, which matches the 500
      // ms length of each transition.
      rootLayout.postDelayed(new RoleAutoSwitchTask(this), 500L);
   }

   private void setTopImage(int resId) {
      (topImage).setImageResource(resId);
   }

   /**
    * Returns true only when the list is non-empty and every category has a non-empty id and at
    * least 8 channels. For example, a category holding 7 channels makes the whole result false.
    */
   public boolean allChannelsValid() {
      if (channels == null || channels.isEmpty()) {
         return false;
      }
      for (CategoryInfo categoryInfo : channels) {
         if (TextUtils.isEmpty(categoryInfo.id)) {
            return false;
         }
         if (categoryInfo.channels == null || categoryInfo.channels.size() < 8) {
            return false;
         }
      }
      return true;
   }

   /**
    * Disables the finish button and uses the muted color while nothing is selected. Any selection
    * in any category enables it.
    */
   public void updateFinishButton() {
      if (countSelectedRoles() == 0) {
         if (nightMode) {
            finishButton.setTextColor(this.getResources().getColor(2131427379));
         } else {
            finishButton.setTextColor(this.getResources().getColor(2131427360));
         }
         finishButton.setEnabled(false);
      } else {
         if (nightMode) {
            finishButton.setTextColor(this.getResources().getColor(2131427384));
         } else {
            finishButton.setTextColor(this.getResources().getColor(2131427366));
         }
         finishButton.setEnabled(true);
      }
      bottomText.setText(getString(2131296721));
   }

   /**
    * Counts every selected channel across all categories, not categories. Two picks in one role
    * and one in another give 3. A null `channels` gives 0, but each category's channel list must
    * be non-null.
    */
   private int countSelectedRoles() {
      int counter = 0;
      if (channels != null) {
         for (CategoryInfo categoryInfo : channels) {
            for (Channel2 channel : categoryInfo.channels) {
               if (channel.selected) {
                  ++counter;
               }
            }
         }
      }
      return counter;
   }

   /**
    * The request is started before the loading dialog is shown. showLoading first dismisses any
    * dialog that is already open.
    */
   private void loadChannels() {
      SocialRoleChannelRequest request = new SocialRoleChannelRequest(new RoleRequestCallback(this));
      request.tryStart();
      showLoading();
   }

   /**
    * Requests that arrive while `animating` is true are dropped, not queued. swipLeft true moves
    * to the next index and false to the previous one.
    */
   public void slideChannel(boolean swipLeft) {
      if (!animating) {
         animating = true;
         swipeToChannel(swipLeft);
      }

   }

   /**
    * The old page slides off sideways while drifting down by 15 dp (30 px at density 2). At the
    * same time a freshly inflated page slides in from the opposite edge, rising from that drift to
    * its resting spot. currentPage is not reassigned here; both pages are handed to
    * GridShowAnimationListener.
    */
   private void swipeToChannel(boolean swipLeft) {

      CategoryInfo channelInfo = advanceIndex(swipLeft);
      UserRole role = UserRole.fromLabel(channelInfo.id);
      TranslateAnimation transAnim;
      // Converts 15 dp to pixels, which truncates toward zero.
      int displacement = (int) (15 * screenDensity);
      if (swipLeft) {
         transAnim = new TranslateAnimation(0.0f, -screenWidth, 0.0f, displacement);
      } else {
         transAnim = new TranslateAnimation(0.0f, screenWidth, 0.0f, displacement);
      }
      transAnim.setDuration(500L);
      transAnim.setInterpolator(new DecelerateInterpolator(1.0f));
      View oldPage = currentPage;
      transAnim.setAnimationListener(new HideViewAnimationListener2(this, oldPage));
      oldPage.startAnimation(transAnim);
      // Inflated without attaching so its RelativeLayout params can be edited first. It is pinned
      // to the top, is exactly one screen wide and is 234 dp tall (468 px at density 2).
      View newPage = LayoutInflater.from(this).inflate(2130903372, rootLayout, false);
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) newPage.getLayoutParams();
      params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      params.width = screenWidth;
      params.height = (int) (screenDensity * 234.0f);
      rootLayout.addView(newPage, params);

      GridView channelGrid = (GridView) newPage.findViewById(R.id.grid_items);
      // If the category has no channel list, the new grid gets no adapter and no selection text.
      if (channelInfo.channels != null) {
         channelGrid.setAdapter(new ChannelGridAdapter(this, channelInfo.channels, role.nameRes));
         updateSelectedText(newPage, channelInfo);
      }
      TranslateAnimation transAnim2;
      if (swipLeft) {
         transAnim2 = new TranslateAnimation(screenWidth, 0.0f, displacement, 0.0f);
      } else {
         transAnim2 = new TranslateAnimation(-screenWidth, 0.0f, displacement, 0.0f);
      }
      transAnim2.setDuration(500L);
      transAnim2.setInterpolator(new DecelerateInterpolator(1.0f));
      // Fill-after keeps the incoming page at its end position after the animation completes.
      transAnim2.setFillAfter(true);
      transAnim2.setAnimationListener(new GridShowAnimationListener(this, oldPage, newPage));
      newPage.startAnimation(transAnim2);
      animateCenterImage(role.iconRes, swipLeft);
      animateTopImage(role.selectedIconRes);
   }

   /**
    * Wraps in both directions. With 7 categories, index 6 moving left becomes 0, and index 0
    * moving right becomes 6. Stores the new index and returns that category.
    */
   private CategoryInfo advanceIndex(boolean swipLeft) {
      int newIdx = currentIndex;
      if (swipLeft) {
         newIdx++;
         if (newIdx >= channels.size()) {
            newIdx = 0;
         }
      } else {
         newIdx--;
         if (newIdx < 0) {
            newIdx = channels.size() - 1;
         }
      }
      currentIndex = newIdx;
      return channels.get(currentIndex);
   }

   /**
    * Builds the first page with MATCH_PARENT width, whereas swipe-built pages use an explicit
    * screen width. The value named roleColorId is a role's nameRes, which is later resolved as a
    * color.
    */
   private void showChannelPage(int roleColorId) {
      View newPage = LayoutInflater.from(this).inflate(2130903372, rootLayout, false);
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) newPage.getLayoutParams();
      params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      params.width = ViewGroup.LayoutParams.MATCH_PARENT;
      params.height = (int) (screenDensity * 234.0f);
      rootLayout.addView(newPage, params);
      currentPage = newPage;
      currentGrid = ((GridView) currentPage.findViewById(R.id.grid_items));
      if (channels != null && currentIndex < channels.size()) {
         CategoryInfo channelInfo = channels.get(currentIndex);
         ChannelGridAdapter adapter = new ChannelGridAdapter(this, channelInfo.channels, roleColorId);
         currentGrid.setAdapter(adapter);
      }
      currentGrid.setOnItemClickListener(itemClickListener);
      // Reads `channels.get(currentIndex)` unguarded, so `channels` must be non-empty at this
      // point.
      updateSelectedText(currentPage, channels.get(currentIndex));
   }

   /**
    * Sizes the check against the screen. With imageHeight 300, density 2 and screenHeight 1920,
    * the margin is 150 and the space is 1920 - 554 = 1366. A drawable taller than 1216 px is then
    * dropped, and centerImage stays null.
    */
   private void showCenterImage(int resId) {
      centerImage = new ImageView(this);
      centerImage.setClickable(false);
      centerImage.setImageResource(resId);
      centerImage.setBackgroundColor(Color.TRANSPARENT);
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      params.addRule(RelativeLayout.CENTER_HORIZONTAL);
      params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      int marginDp = imageHeight / 2;
      params.setMargins(0, 0, 0, marginDp);
      int descDp = (int) (277 * screenDensity);
      int imgHeight = centerImage.getDrawable().getIntrinsicHeight();
      // Skip the center image when it would not fit above the channel page
      if (marginDp + imgHeight > screenHeight - descDp) {
         centerImage = null;
      } else {
         rootLayout.addView(centerImage, params);
      }
   }

   /**
    * Does nothing when showCenterImage dropped the image. Otherwise the current image flies off
    * toward the swipe side while tilting, and a new image with the target role's icon flies in
    * from the opposite side, tilted 22.5 degrees the other way.
    */
   private void animateCenterImage(int resourceId, boolean swipLeft) {
      if (centerImage != null) {
         AnimationSet set = new AnimationSet(true);
         if (swipLeft) {
            int displacement = centerImage.getDrawable().getIntrinsicWidth();
            // Each translation has to clear half the screen plus one and a half image widths. With
            // a width of 1080 and a drawable 200 wide, that is 540 + 300 = 840 px. The term
            // displacement*3/2 multiplies before dividing, so an odd width truncates the
            // half-pixel.
            int translation = screenWidth / 2 + displacement * 3 / 2;
            int verticalTransfer = imageHeight / 4;
            TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, -translation, 0.0f, verticalTransfer);
            set.addAnimation(translateAnimation);
            set.addAnimation(new RotateAnimation(0.0f, -22.5f));
         } else {
            int displacement = centerImage.getDrawable().getIntrinsicWidth();
            int translation = screenWidth / 2 + displacement * 3 / 2;
            int verticalTransfer = imageHeight / 4;
            TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, translation, 0.0f, verticalTransfer);
            set.addAnimation(translateAnimation);
            set.addAnimation(new RotateAnimation(0.0f, 11.25f));
         }
         set.setDuration(500L);
         set.setInterpolator(new DecelerateInterpolator(1.0f));
         set.setAnimationListener(new HideImageAnimationListener(this));
         centerImage.startAnimation(set);
         // The replacement copies the original's placement: centered horizontally, aligned to the
         // bottom, with a bottom margin of half the banner height.
         ImageView secondImage = new ImageView(this);
         secondImage.setImageResource(resourceId);
         secondImage.setClickable(false);
         secondImage.setBackgroundColor(Color.TRANSPARENT);
         RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
               ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
         params.addRule(RelativeLayout.CENTER_HORIZONTAL);
         params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
         params.setMargins(0, 0, 0, imageHeight / 2);
         rootLayout.addView(secondImage, params);
         AnimationSet secondSet = new AnimationSet(true);
         if (swipLeft) {
            int displacement = secondImage.getDrawable().getIntrinsicWidth();
            int translation = screenWidth / 2 + displacement * 3 / 2;
            int verticalTransfer = imageHeight / 4;
            TranslateAnimation translateAnimation = new TranslateAnimation(translation, 0.0f, verticalTransfer, 0.0f);
            secondSet.addAnimation(translateAnimation);
            secondSet.addAnimation(new RotateAnimation(22.5f, 0.0f));
         } else {
            int displacement = secondImage.getDrawable().getIntrinsicWidth();
            int translation = screenWidth / 2 + displacement * 3 / 2;
            int verticalTransfer = imageHeight / 4;
            TranslateAnimation translateAnimation = new TranslateAnimation(-translation, 0.0f, verticalTransfer, 0.0f);
            secondSet.addAnimation(translateAnimation);
            secondSet.addAnimation(new RotateAnimation(-22.5f, 0.0f));
         }
         secondSet.setDuration(500L);
         secondSet.setInterpolator(new DecelerateInterpolator(1.0f));
         // Keeps the incoming image at rest after the animation. ImageSwapAnimationListener
         // receives the new view so it can take over from the old one.
         secondSet.setFillAfter(true);
         secondSet.setAnimationListener(new ImageSwapAnimationListener(this, secondImage));
         secondImage.startAnimation(secondSet);
      }
   }

   /**
    * Cross-fades the banner over 500 ms. The new image reuses topImage's own layout params and is
    * inserted at child index 0, which puts it behind every other child of rootLayout.
    */
   private void animateTopImage(int resId) {
      AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
      animation.setDuration(500L);
      animation.setAnimationListener(new HideViewAnimationListener(this));
      topImage.startAnimation(animation);
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topImage.getLayoutParams();
      ImageView newImage = new ImageView(this);
      newImage.setScaleType(ImageView.ScaleType.FIT_XY);
      newImage.setImageResource(resId);
      rootLayout.addView(newImage, 0, params);
      AlphaAnimation animation1 = new AlphaAnimation(0.0f, 1.0f);
      animation1.setDuration(500L);
      animation1.setFillAfter(true);
      animation1.setAnimationListener(new ImageFadeAnimationListener(this, newImage));
      newImage.startAnimation(animation1);
   }

   /**
    * Builds the prefix text followed by the selected names separated by ", ". Picking A and C
    * gives the prefix plus "A, C". With no selection the prefix is removed too, so the label is
    * empty. The text is tinted with the role's nameRes color.
    */
   public void updateSelectedText(View pageView, CategoryInfo categoryInfo) {
      TextView selectedText = (TextView) pageView.findViewById(R.id.selected_text);
      StringBuilder builder = new StringBuilder();
      builder.append(getString(2131296725));
      int channelNum = 0;
      for (Channel2 channel : categoryInfo.channels) {
         if (channel.selected) {
            ++channelNum;
            if (channelNum == 1) {
               builder.append(channel.name);
            } else {
               builder.append(", ").append(channel.name);
            }
         }
      }
      if (channelNum == 0) {
         builder.delete(0, builder.length());
      }
      selectedText.setText(builder.toString());
      UserRole role = UserRole.fromLabel(categoryInfo.id);
      selectedText.setTextColor(this.getResources().getColor(role.nameRes));
   }

   /**
    * Does nothing for a null or finishing activity. The enter transition is 0, meaning no
    * animation, and only the outgoing activity animates.
    */
   public static void launch(Activity activity) {
      if (activity != null && !activity.isFinishing()) {
         Intent intent = new Intent(activity, PickChannelByRoleActivity.class);
         activity.startActivity(intent);
         activity.overridePendingTransition(0, 2130968595);
      }
   }

   /**
    * Gathers selected channels that the user's current data does not already contain via
    * containsSimilar. sectionCount counts only the categories that contributed at least one of
    * them.
    */
   public void onRoleFinish(View v) {
      List<Channel2> newSelected = new ArrayList<Channel2>();
      StringBuilder idBuilder = new StringBuilder();
      int sectionCount = 0;
      ChannelList myChannel = UserSession.getInstance().getCurrentUserData();
      for (CategoryInfo categoryInfo : channels) {
         boolean sectionSelected = false;
         for (Channel2 channel : categoryInfo.channels) {
            if ((channel.selected) && (!myChannel.containsSimilar(channel))) {
               newSelected.add(channel);
               sectionSelected = true;
            }
         }
         if (sectionSelected) {
            ++sectionCount;
            // Every id gets a trailing comma. For example, two contributing roles a and b produce
            // "a,b,".
            idBuilder.append(categoryInfo.id).append(",");
         }
      }
      // When everything selected is already subscribed, the screen just closes and nothing is
      // submitted or tracked.
      if (newSelected.isEmpty()) {
         finish();
      } else {
         Channel2[] array = new Channel2[newSelected.size()];
         newSelected.toArray(array);
         // The save goes through NoticeSyncManager with ChannelSaveCallback, and the loading
         // dialog is shown after submitting. The tracked counts are stored as strings, with
         // numChannel equal to the number of new channels.
         NoticeSyncManager.getInstance().submitNoticeOperation("select_role", new ChannelSaveCallback(this), array);
         showLoading();
         ContentValues values = new ContentValues();
         values.put("numChannel", "" + array.length);
         values.put("numRole", "" + sectionCount);
         values.put("roleList", idBuilder.toString());
         HipuApplication application = HipuApplication.getInstance();
         ActionTracker.trackActionWithValues(application, "interestBooked", "select_role", values);
      }
   }

   /**
    * Click handler so the layout's back control follows the same confirmation path as the hardware
    * back key.
    */
   public void onBack(View v) {
      onBackPressed();
   }

   @Override
   public void onBackPressed() {
      int selSize = countSelectedRoles();
      // With any selection the user must confirm giving up through a two-button dialog. Without
      // one it leaves at once with its own exit animation. The back action is tracked in both
      // cases.
      if (selSize > 0) {
         new TwoButtonDialogBuilder2()
               .setTitle(getString(2131296722))
               .setPositiveText(getString(2131296723))
               .setNegativeText(getString(2131296724))
               .setListener(new GiveUpDialogListener(this))
               .create(this).show();
      } else {
         super.onBackPressed();
         overridePendingTransition(0, 2130968597);
      }
      ActionTracker.trackSimpleAction("selectRoleBack");
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // Dismissing here keeps the loading dialog from outliving the activity's window.
      dismissLoading();
   }

   public void dismissLoading() {
      if (loadingDialog != null) {
         loadingDialog.dismiss();
         loadingDialog = null;
      }
   }

   /**
    * Only one dialog exists at a time, because any previous one is dismissed and nulled first. If
    * the window token is no longer valid, show() throws BadTokenException. That is caught and
    * logged, and loadingDialog keeps the unshown instance.
    */
   private void showLoading() {
      dismissLoading();
      try {
         loadingDialog = new LoadingDialog2(this, 2131361813);
         loadingDialog.show();
      } catch (WindowManager.BadTokenException err) {
         err.printStackTrace();
      }
   }
}

/*
 * Builds one page of a paged setup screen from its fragment arguments: position, image and text
 * resource ids, a constrain flag and a language code. It picks one of two layouts from the current
 * setup step, read through ActivitySliderContainer.determineSetupStepNumber(), together with the
 * constrain flag. It then wires the page's image to open keyboard settings, the input method
 * picker or a popup. The share layout gets five tinted icons and six tappable rows. popups_shown
 * records which of the three step popups have appeared; sendNotificationOnPosition shows each at
 * most once, and resetPopup re-arms one. onCreateView must assign rootView before any view lookup
 * runs.
 */
package com.melrito.timhortons2_emojikeyboard;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apptentive.android.sdk.Apptentive;

public class SliderFragment extends Fragment {
	private static String TAG = "SliderFragment";
	private ViewGroup rootView;
	private LayoutInflater inflater;
	private LinearLayout container_drawable;
	private ImageView image_element;
	private int drawable_asset;
	private int string_asset;
	private String lang_asset;
	/**
	 * When true, the page's image becomes clickable and its layout margins are adjusted; it also
	 * allows the share layout once the setup step passes 1.
	 */
	private boolean constrain_asset;
	/**
	 * Display density, set in createFragmentView before any dps_to_pix call; it stays 0f until
	 * then, so earlier conversions would return 0.
	 */
	private float scale;
	/**
	 * One flag per setup-step popup, indexed by step 0 to 2.
	 */
	private boolean popups_shown[] = new boolean[3];
	private int frag_position;
	
	/**
	 * Any index outside 0..2 throws ArrayIndexOutOfBoundsException.
	 */
	public void resetPopup(int index) {
	    popups_shown[index] = false;
	}
	
	/**
	 * Counts the true flags, so the result runs from 0 to 3.
	 */
	public int getPopupsShown() {
	    int count = 0;
		for (boolean shown : popups_shown) {
            if (shown) {
                count += 1;
            }
        }
		return count;
	}
	
	  public int dps_to_pix(int dps) {
	      // Adding 0.5 before the int cast rounds to the nearest pixel; for example, 25 dp at
	      // density 1.5 gives 37.5 + 0.5 = 38 px.
	      return (int) (dps * scale + 0.5f);
      }
	  
      public void inflatePopup(String message) {
          // Builds the dialog on the host activity, so the fragment must be attached when this
          // runs.
          final Dialog dialog = new Dialog(getActivity());
          dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
          dialog.setContentView(R.layout.popup_layout);
          TextView text = (TextView) dialog.findViewById(R.id.popup_text);
          text.setText(message);
          Button dialogButton = (Button) dialog.findViewById(R.id.popup_ok);
          // The OK button only dismisses the dialog it sits in, captured through the final local.
          dialogButton.setOnClickListener(new OnClickListener() {
              @Override
              public void onClick(View v) {
                  dialog.dismiss();
              }
          });
          dialog.show();
      }
	  
	  @Override
      public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          Log.i(TAG, "onCreate");
	  }
	  
	  public void sendNotificationOnPosition(int position) {
          try {
	          // The step is read fresh on each call, so the popup chosen follows the current setup
	          // state rather than the state when the page was built.
	          int step = ActivitySliderContainer.determineSetupStepNumber();
	          Log.i(TAG, "Step Notification: " + step);
	          // Only the page at position 1 shows popups, and only while attached to an activity.
	          if (position == 1 && this.getActivity() != null) {
	              Log.i(TAG, "Showing Popup!");
	              // The flag is set before the dialog is built, so each step's popup appears once
	              // until resetPopup clears it, even if showing it fails.
	              if (step == 0 && !popups_shown[0]) {
	                  popups_shown[0] = true;
	                      // Only the exact code "fr" selects French text; null or any other code
	                      // falls back to English.
	                      if (lang_asset != null && lang_asset.equals("fr")) {
	                          inflatePopup(String.valueOf(getActivity().getText(R.string.toast_1_fr)));
	                      } else {
	                          inflatePopup(String.valueOf(getActivity().getText(R.string.toast_1_en)));
	                      }
	              } else if (step == 1 && !popups_shown[1]) {
                      popups_shown[1] = true;
                          if (lang_asset != null && lang_asset.equals("fr")) {
                              inflatePopup(String.valueOf(getActivity().getText(R.string.toast_2_fr)));
                          } else {
                              inflatePopup(String.valueOf(getActivity().getText(R.string.toast_2_en)));
                          }
                  } else if (step == 2 && !popups_shown[2]) {
                      popups_shown[2] = true;
                          if (lang_asset != null && lang_asset.equals("fr")) {
                              inflatePopup(String.valueOf(getActivity().getText(R.string.toast_3_fr)));
                          } else {
                              inflatePopup(String.valueOf(getActivity().getText(R.string.toast_3_en)));
                          }
                  }
	          }
          } catch (Exception e) {
              // Every exception is logged and swallowed, so a failed popup never reaches the
              // caller.
              Log.e(TAG, "Slider Exception: " + e);
          }
      }
	  
	  public void createFragmentView(LayoutInflater inflater) {
	      
	      Bundle bundle = getArguments();
	      
	      // A zero, false or null field counts as not yet read, so values already held are kept
	      // when the view is rebuilt on the same instance. Position 0 is simply read from the
	      // arguments again.
	      frag_position = (frag_position == 0) ? bundle.getInt("position", 0) : frag_position;
	      
	      Log.i(TAG, "Fragment created: " + frag_position);
	      
          drawable_asset = (drawable_asset == 0) ? bundle.getInt("drawable", 0) : drawable_asset;
          string_asset = (string_asset == 0) ? bundle.getInt("text", 0) : string_asset;
          // Once constrain is true it stays true; only a false field is refreshed from the
          // arguments.
          constrain_asset = (!constrain_asset) ? bundle.getBoolean("constrain", false) : constrain_asset;
          // Language defaults to "en" when the argument is absent.
          lang_asset = (lang_asset == null) ? bundle.getString("lang", "en") : lang_asset;
          // Falls back to density 1.0 when detached, so dp values then map one to one onto pixels.
          scale = this.getActivity() != null ? this.getActivity().getResources().getDisplayMetrics().density : 1.0f;
          
          int step = ActivitySliderContainer.determineSetupStepNumber();
          // The share layout needs both a step above 1 and the constrain flag: step 2 with
          // constrain true gives the share view, while step 1 or constrain false gives the default
          // view.
          boolean alt_view = step > 1 && constrain_asset;
          Log.i(TAG, "Step Create Fragment View: " + step);
          Log.i(TAG, "Alt View: " + alt_view);
          Log.i(TAG, "Constrain: " + constrain_asset);
          Log.i(TAG, "Drawable: " + drawable_asset);
          Log.i(TAG, "Text: " + string_asset);
          
          if (alt_view) {
              Log.i(TAG, "alt inflater!");
              // Inflating with attach set to true places the layout inside rootView, which is why
              // the ids below can be found through rootView.
              inflater.inflate(R.layout.container_share, rootView, true);
          } else {
              Log.i(TAG, "normal inflater!");
              inflater.inflate(R.layout.container_default, rootView, true);
          }
          
          TextView text_element = (TextView) rootView.findViewById(R.id.container_text);
          // string_asset is used as a string resource id, not as literal text.
          text_element.setText(string_asset);         
          
          container_drawable = (LinearLayout) rootView.findViewById(R.id.container_drawable);
          image_element = (ImageView) rootView.findViewById(R.id.keyboard_selector);
          image_element.setImageResource(drawable_asset);
          // Stores the drawable resource id on the view as its tag.
          image_element.setTag(drawable_asset);

          if (constrain_asset) {
              
              Log.i(TAG, "Constrain is met!");
              
              // Both dimensions match the parent; each branch below sets only the margins.
              LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                      LinearLayout.LayoutParams.MATCH_PARENT,
                      LinearLayout.LayoutParams.MATCH_PARENT);
              
              if (alt_view) {
                  
                  Log.i(TAG, "alt view!");
                  
                  // In the share view the main text is hidden; the switch notice is rewritten only
                  // for French, otherwise it keeps the layout's own text.
                  text_element.setVisibility(View.GONE);
                  
                  if(lang_asset != null && lang_asset.equals("fr")) {
                      TextView text_notification = (TextView) rootView.findViewById(R.id.container_text_switch);
                      text_notification.setText(getResources().getString(R.string.keyboard_switch_notification_fr));
                  }
                  
                  // At density 2 these margins are 100, 20 and 50 px on the left, top and right,
                  // with none at the bottom.
                  layoutParams.setMargins(dps_to_pix(50), dps_to_pix(10), dps_to_pix(25), 0);
                  container_drawable.setLayoutParams(layoutParams);
                  
                  setShareButtons();
                  
              } else {
                  
                  Log.i(TAG, "normal view!");

                  // The default view pads the text down 100 dp and fixes the image height at 270
                  // dp.
                  text_element.setPadding(dps_to_pix(20), dps_to_pix(100), dps_to_pix(20), 0);
                  
                  image_element.getLayoutParams().height = dps_to_pix(270);
                  image_element.setScaleType(ScaleType.CENTER_INSIDE);
                  // The height was changed on the existing layout params in place, so a layout
                  // pass has to be requested for it to take effect.
                  image_element.requestLayout();
                  
                  layoutParams.setMargins(dps_to_pix(80), dps_to_pix(40), dps_to_pix(80), 0);
                  container_drawable.setLayoutParams(layoutParams);
              }
              
              // The step is read at click time. Step 0 opens the system input method settings,
              // step 1 shows the keyboard picker and step 2 shows the third popup. Any other value
              // does nothing.
              image_element.setOnClickListener(new OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      switch (ActivitySliderContainer.determineSetupStepNumber()) {
                          case 0:
                             Intent intent = new Intent();
                             intent.setAction(Settings.ACTION_INPUT_METHOD_SETTINGS);
                             intent.addCategory(Intent.CATEGORY_DEFAULT);
                             startActivity(intent);
                             break;
                          case 1:
                             InputMethodManager imeManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                             // Shows the system dialog for choosing the active keyboard.
                             imeManager.showInputMethodPicker(); 
                             break;
                          case 2:
                              if (lang_asset != null && lang_asset.equals("fr")) {
                                  inflatePopup(String.valueOf(getActivity().getText(R.string.toast_3_fr)));
                              } else {
                                  inflatePopup(String.valueOf(getActivity().getText(R.string.toast_3_en)));
                              }
                       }
                  }
              });
          }
	  }
	  
	  /**
	   * Called only for the share layout, whose ids it looks up in rootView; it needs an attached
	   * activity for colours and intents.
	   */
	  public void setShareButtons() {
	      ImageView image_1 = (ImageView) rootView.findViewById(R.id.container_image_1);
	      ImageView image_2 = (ImageView) rootView.findViewById(R.id.container_image_2);
	      ImageView image_3 = (ImageView) rootView.findViewById(R.id.container_image_3);
	      ImageView image_4 = (ImageView) rootView.findViewById(R.id.container_image_4);
	      ImageView image_5 = (ImageView) rootView.findViewById(R.id.container_image_5);
          
	      Drawable drawable_1 = image_1.getDrawable();
	      Drawable drawable_2 = image_2.getDrawable();
	      Drawable drawable_3 = image_3.getDrawable();
	      Drawable drawable_4 = image_4.getDrawable();
	      Drawable drawable_5 = image_5.getDrawable();

	      // SRC_ATOP paints the overlay colour only where the icon has pixels, so each icon keeps
	      // its shape and transparency.
	      int overlay = getActivity().getResources().getColor(R.color.keyface_container);
	      drawable_1.setColorFilter(overlay, PorterDuff.Mode.SRC_ATOP);
	      drawable_2.setColorFilter(overlay, PorterDuff.Mode.SRC_ATOP);
	      drawable_3.setColorFilter(overlay, PorterDuff.Mode.SRC_ATOP);
	      drawable_4.setColorFilter(overlay, PorterDuff.Mode.SRC_ATOP);
	      drawable_5.setColorFilter(overlay, PorterDuff.Mode.SRC_ATOP);

	      // Sets each tinted drawable back on its own view.
	      image_1.setImageDrawable(drawable_1);
	      image_2.setImageDrawable(drawable_2);
	      image_3.setImageDrawable(drawable_3);
	      image_4.setImageDrawable(drawable_4);
	      image_5.setImageDrawable(drawable_5);
	      
	      LinearLayout container_1 = (LinearLayout) rootView.findViewById(R.id.container_1);
	      container_1.setOnClickListener(new OnClickListener() {
              @Override
              public void onClick(View v) {
                  ((ActivitySliderContainer) getActivity()).setPosition(0);
              }
          });
	      
	      LinearLayout container_2 = (LinearLayout) rootView.findViewById(R.id.container_2);
	      container_2.setOnClickListener(new OnClickListener() {
              @Override
              public void onClick(View v) {
                  // Opens this app's store page through the market scheme. If no activity handles
                  // that scheme, it opens the web store URL instead.
                  Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                  Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                  try {
                      startActivity(goToMarket);
                  } catch (ActivityNotFoundException e) {
                      startActivity(new Intent(Intent.ACTION_VIEW,
                      Uri.parse("http://play.google.com/store/apps/details?id="+getActivity().getPackageName())));
                  }
              }
          });
	      
	      LinearLayout container_3 = (LinearLayout) rootView.findViewById(R.id.container_3);
	      container_3.setOnClickListener(new OnClickListener() {
              @Override
              public void onClick(View v) {
                  // Opens the Apptentive message center on the host activity.
                  Apptentive.showMessageCenter(getActivity());
              }
          });
	      
	      LinearLayout container_4 = (LinearLayout) rootView.findViewById(R.id.container_4);
	      container_4.setOnClickListener(new OnClickListener() {
              @Override
              public void onClick(View v) {
                  // The privacy policy URL comes from string resources and is picked by language,
                  // with English for anything but "fr".
                  Intent browserIntent = null;
                  if (lang_asset != null && lang_asset.equals("fr")) {
                      browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getActivity().getResources().getString(R.string.privacy_policy_fr)));
                  } else {
                      browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getActivity().getResources().getString(R.string.privacy_policy_en)));
                  }
                  startActivity(browserIntent);
              }
          });
	      
	      LinearLayout container_5 = (LinearLayout) rootView.findViewById(R.id.container_5);
	      container_5.setOnClickListener(new OnClickListener() {
              @Override
              public void onClick(View v) {
                  // Same language choice as the privacy row, but for the FAQ URL.
                  Intent browserIntent = null;
                  if (lang_asset != null && lang_asset.equals("fr")) {
                      browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getActivity().getResources().getString(R.string.faq_fr)));
                  } else {
                      browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getActivity().getResources().getString(R.string.faq_en)));
                  }
                  startActivity(browserIntent);
              }
          });
	      
              LinearLayout container_6 = (LinearLayout) rootView.findViewById(R.id.container_6);
              container_6.setOnClickListener(new OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      // Forwards the page's language to the next screen under the same "lang" key
                      // that this page reads from its arguments.
                      Intent appsIntent = new Intent(getActivity(), ActivityContainerApplication.class);
                      appsIntent.putExtra("lang", lang_asset);
                      startActivity(appsIntent);
                  }
          });
              
	      // French labels replace all six row captions and the switch notice; for any other
	      // language the layout's own text stays.
	      if (lang_asset != null && lang_asset.equals("fr")) {
	          TextView text_1 = (TextView) rootView.findViewById(R.id.container_text_1);
	          TextView text_2 = (TextView) rootView.findViewById(R.id.container_text_2);
              TextView text_3 = (TextView) rootView.findViewById(R.id.container_text_3);
              TextView text_4 = (TextView) rootView.findViewById(R.id.container_text_4);
              TextView text_5 = (TextView) rootView.findViewById(R.id.container_text_5);
              TextView text_6 = (TextView) rootView.findViewById(R.id.container_text_6);
              TextView text_switch = (TextView) rootView.findViewById(R.id.container_text_switch);
              
              text_1.setText(getResources().getString(R.string.container_button_1_fr));
              text_2.setText(getResources().getString(R.string.container_button_2_fr));
              text_3.setText(getResources().getString(R.string.container_button_3_fr));
              text_4.setText(getResources().getString(R.string.container_button_4_fr));
              text_5.setText(getResources().getString(R.string.container_button_5_fr));
              text_6.setText(getResources().getString(R.string.container_button_6_fr));
              text_switch.setText(getResources().getString(R.string.keyboard_switch_notification_fr));
	      }
	  }
	  
      @Override
      public View onCreateView(LayoutInflater inflater, ViewGroup container,
              Bundle savedInstanceState) {
          // Inflate the layout resource that'll be returned
          rootView = (ViewGroup) inflater.inflate(
                  R.layout.fragment_screen_slide_page, container, false);
          // Keeps the inflater on the instance as well as passing it on directly.
          this.inflater = inflater;
          
          // rootView must be assigned first, since createFragmentView inflates into it and finds
          // every view through it.
          createFragmentView(inflater);
          return rootView;
      }
}

/*
 * Typed view holder for the activity_ads layout: inflate builds the view tree, and bind looks up
 * each required child by ID and stores them in final public fields that callers use instead of
 * findViewById. The root RelativeLayout doubles as relMain, and a layout lacking any required ID
 * fails fast with a NullPointerException naming that ID.
 */
package com.pelrebex.unityadsrar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelrebex.unityadsrar.R;

/**
 * Instances come only from bind, because the constructor is private and sets every field exactly
 * once.
 */
public final class ActivityAdsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgAppIcon;

  @NonNull
  public final ImageView imgBanner;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final RelativeLayout relBottom;

  @NonNull
  public final RelativeLayout relMain;

  @NonNull
  public final RelativeLayout relTop;

  @NonNull
  public final TextView txtAppName;

  @NonNull
  public final TextView txtAppRate;

  @NonNull
  public final TextView txtAppTag;

  @NonNull
  public final TextView txtDownload;

  private ActivityAdsBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgAppIcon,
      @NonNull ImageView imgBanner, @NonNull ImageView imgClose, @NonNull RelativeLayout relBottom,
      @NonNull RelativeLayout relMain, @NonNull RelativeLayout relTop, @NonNull TextView txtAppName,
      @NonNull TextView txtAppRate, @NonNull TextView txtAppTag, @NonNull TextView txtDownload) {
    this.rootView = rootView;
    this.imgAppIcon = imgAppIcon;
    this.imgBanner = imgBanner;
    this.imgClose = imgClose;
    this.relBottom = relBottom;
    this.relMain = relMain;
    this.relTop = relTop;
    this.txtAppName = txtAppName;
    this.txtAppRate = txtAppRate;
    this.txtAppTag = txtAppTag;
    this.txtDownload = txtDownload;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAdsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the root is returned standalone.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAdsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation itself never attaches; when attachToParent is true the root is added afterwards,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_ads, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAdsBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each lookup stores its ID in id before searching, so a break leaves id on the
    // first view not found and falls through to the throw below.
    missingId: {
      id = R.id.imgAppIcon;
      ImageView imgAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgAppIcon == null) {
        break missingId;
      }

      id = R.id.imgBanner;
      ImageView imgBanner = ViewBindings.findChildViewById(rootView, id);
      if (imgBanner == null) {
        break missingId;
      }

      id = R.id.imgClose;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.relBottom;
      RelativeLayout relBottom = ViewBindings.findChildViewById(rootView, id);
      if (relBottom == null) {
        break missingId;
      }

      // relMain is the root itself, not a child, so it needs no lookup and cannot be missing; the
      // cast fails if the layout's root is not a RelativeLayout.
      RelativeLayout relMain = (RelativeLayout) rootView;

      id = R.id.relTop;
      RelativeLayout relTop = ViewBindings.findChildViewById(rootView, id);
      if (relTop == null) {
        break missingId;
      }

      id = R.id.txtAppName;
      TextView txtAppName = ViewBindings.findChildViewById(rootView, id);
      if (txtAppName == null) {
        break missingId;
      }

      id = R.id.txtAppRate;
      TextView txtAppRate = ViewBindings.findChildViewById(rootView, id);
      if (txtAppRate == null) {
        break missingId;
      }

      id = R.id.txtAppTag;
      TextView txtAppTag = ViewBindings.findChildViewById(rootView, id);
      if (txtAppTag == null) {
        break missingId;
      }

      id = R.id.txtDownload;
      TextView txtDownload = ViewBindings.findChildViewById(rootView, id);
      if (txtDownload == null) {
        break missingId;
      }

      return new ActivityAdsBinding((RelativeLayout) rootView, imgAppIcon, imgBanner, imgClose,
          relBottom, relMain, relTop, txtAppName, txtAppRate, txtAppTag, txtDownload);
    }
    // Converts the missing ID to its resource name, such as "...:id/imgClose", for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

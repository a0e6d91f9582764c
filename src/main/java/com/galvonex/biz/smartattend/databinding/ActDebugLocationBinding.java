/*
 * Holds typed references to the views of a debug location screen whose root is a LinearLayout:
 * three edit fields, a result text and a search button. Instances come only from bind, called
 * either directly on an existing view tree or by inflate after it inflates the layout. bind looks
 * each child up by id in a fixed order and throws a NullPointerException naming the first id it
 * cannot find.
 */
package com.galvonex.biz.smartattend.databinding;

import res.AttendIdRes;
import res.AttendLayoutRes;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActDebugLocationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText latitudeEdit;

  @NonNull
  public final EditText longitudeEdit;

  @NonNull
  public final EditText radiusEdit;

  @NonNull
  public final TextView resultText;

  @NonNull
  public final Button search;

  private ActDebugLocationBinding(@NonNull LinearLayout rootView, @NonNull EditText latitudeEdit,
      @NonNull EditText longitudeEdit, @NonNull EditText radiusEdit, @NonNull TextView resultText,
      @NonNull Button searchButton) {
    this.rootView = rootView;
    this.latitudeEdit = latitudeEdit;
    this.longitudeEdit = longitudeEdit;
    this.radiusEdit = radiusEdit;
    this.resultText = resultText;
    this.search = searchButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActDebugLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller places the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActDebugLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and attaching is done separately below, so the
    // parent gains exactly one child only when attachToParent is true.
    View root = inflater.inflate(AttendLayoutRes.act_debug_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActDebugLocationBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so breaking out of this labelled block leaves id
    // holding the first missing view's id, which the error message then turns into a resource
    // name.
    missingId: {
      id = AttendIdRes.lat;
      EditText latitudeEdit = ViewBindings.findChildViewById(rootView, id);
      if (latitudeEdit == null) {
        break missingId;
      }

      id = AttendIdRes.lon;
      EditText longitudeEdit = ViewBindings.findChildViewById(rootView, id);
      if (longitudeEdit == null) {
        break missingId;
      }

      id = AttendIdRes.radius;
      EditText radiusEdit = ViewBindings.findChildViewById(rootView, id);
      if (radiusEdit == null) {
        break missingId;
      }

      id = AttendIdRes.result;
      TextView resultText = ViewBindings.findChildViewById(rootView, id);
      if (resultText == null) {
        break missingId;
      }

      id = AttendIdRes.search;
      Button searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      // The cast requires the given root to be a LinearLayout; any other view type makes bind
      // throw ClassCastException here.
      return new ActDebugLocationBinding((LinearLayout) rootView, latitudeEdit, longitudeEdit,
          radiusEdit, resultText, searchButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

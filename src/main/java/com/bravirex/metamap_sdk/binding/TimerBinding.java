/*
 * Binds a RelativeLayout root holding a TimerView and a Button. bind() finds the two children by
 * id, then casts the root, which serves as both the binding root and timerContainer.
 */
package com.bravirex.metamap_sdk.binding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravirex.metamap_sdk.ViewIds;
import com.bravirex.sdk_components.feature.videokyc.TimerView;

public final class TimerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final TimerView circularProgressbar;

  @NonNull
  public final Button iBStop;

  @NonNull
  public final RelativeLayout timerContainer;

  /**
   * The Button parameter is named button but fills iBStop; the arguments follow field order.
   */
  private TimerBinding(@NonNull RelativeLayout rootId, @NonNull TimerView circularProgressbar,
      @NonNull Button button, @NonNull RelativeLayout timerContainer) {
    this.rootLayout = rootId;
    this.circularProgressbar = circularProgressbar;
    this.iBStop = button;
    this.timerContainer = timerContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static TimerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The TimerView is looked up first. If both ids are absent, the message names
      // circularProgressbar, because only the first missing id is reported.
      id = ViewIds.circularProgressbar;
      TimerView circularProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (circularProgressbar == null) {
        break missingId;
      }

      id = ViewIds.iBStop;
      Button iBStop = ViewBindings.findChildViewById(rootView, id);
      if (iBStop == null) {
        break missingId;
      }

      // This cast runs only after both lookups succeed. A root that is not a RelativeLayout
      // therefore fails here with ClassCastException, not with the missing-view message.
      RelativeLayout timerContainer = (RelativeLayout) rootView;

      return new TimerBinding((RelativeLayout) rootView, circularProgressbar, iBStop,
          timerContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

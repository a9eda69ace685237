/*
 * A base request built from a context alone, adding no fields or behavior.
 */
package app.api.request;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class StatusRequest extends BaseRequest {
   public StatusRequest(Context context) {
      super(context);
      Intrinsics.checkNotNullParameter(context, "context");
   }
}

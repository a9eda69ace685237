package app.api.request;

import android.content.Context;

import d.g.b.i;

public final class StatusRequest extends BaseRequest {
   /**
    * Adds no fields or overrides; all behaviour comes from BaseRequest.
    */
   public StatusRequest(Context context) {
      super(context);
      i.d(context, "context");
   }
}

/*
 * Base for error handlers: keeps a Context for subclasses and declares handleError, which maps an
 * exception to a string result.
 */
package com.norritro.agent;

import android.content.Context;

public  abstract class ErrorHandler2 {
   protected Context context;

   ErrorHandler2(Context context) {
      this.context = context;
   }

   abstract String handleError(Exception error);
}

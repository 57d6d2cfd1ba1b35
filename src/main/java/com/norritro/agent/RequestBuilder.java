/*
 * Converts an `AdRequest2` into an `ah` instance by reading each request property and normalizing
 * the ones that can be missing. The shared `INSTANCE` from `getInstance` holds no state, so one
 * builder serves every caller.
 */
package com.norritro.agent;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class RequestBuilder {
   public static final RequestBuilder INSTANCE = new RequestBuilder();

   private RequestBuilder() {
   }

   public static RequestBuilder getInstance() {
      return INSTANCE;
   }

   public com.google.android.gms.internal.ah buildRequest(Context context, AdRequest2 request) {
      Date birthday = request.getBirthday();
      long birthdayMillis;
      // A missing birthday is sent as -1 instead of a millisecond timestamp.
      if(birthday != null) {
         birthdayMillis = birthday.getTime();
      } else {
         birthdayMillis = -1L;
      }

      String contentUrl = request.getContentUrl();
      int gender = request.getGender();
      Set testDevices = request.getTestDevices();
      List testDeviceList;
      // An empty set becomes null rather than an empty list. Otherwise the set is copied into a
      // read-only list in the set's iteration order.
      if(!testDevices.isEmpty()) {
         ArrayList copy = new ArrayList(testDevices);
         testDeviceList = Collections.unmodifiableList(copy);
      } else {
         testDeviceList = null;
      }

      boolean testDevice = request.isTestDevice(context);
      int childDirected = request.getTagForChildDirected();
      Location location = request.getLocation();
      Bundle extras = request.getNetworkExtras(AdMobAdapter.class);
      boolean testMode = request.isTestMode();
      String requestAgent = request.getRequestAgent();
      AdRequestConfig customTargeting = request.getCustomTargeting();
      com.google.android.gms.internal.av searchParams = null;
      if(customTargeting != null) {
         searchParams = new com.google.android.gms.internal.av(customTargeting);
      }

      // The literal 3 fills the first constructor slot, the one `readRequest` fills from field 1.
      com.google.android.gms.internal.ah built = new com.google.android.gms.internal.ah(3, birthdayMillis, extras, gender, testDeviceList, testDevice, childDirected, testMode, requestAgent, searchParams, location, contentUrl);
      return built;
   }
}

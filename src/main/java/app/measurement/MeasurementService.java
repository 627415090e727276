/*
 * Declares the Binder-facing operations of a measurement service: reading user and conditional
 * properties, starting and ending sessions, uploads, resets, and logging or serializing events.
 */
package app.measurement;

import android.os.Bundle;
import android.os.IInterface;

import java.util.List;

public interface MeasurementService extends IInterface {
   /**
    * Most calls identify the calling app through an AppInfoParcel; the by-origin and conditional
    * lookups take a plain appId string instead.
    */
   List getAllUserProperties(String origin, String name, AppInfoParcel appInfo);

   List getConditionalProperties(String appId, String origin, String name);

   List getUserProperties(String origin, String name, boolean includeAll, AppInfoParcel appInfo);

   List getUserPropertiesByOrigin(String appId, String origin, String name, boolean includeAll);

   String getAppInstanceId(AppInfoParcel appInfo);

   void resetData(AppInfoParcel appInfo);

   void performUpload(AppInfoParcel appInfo);

   void storeAttribute(UserAttributeParcel attribute, AppInfoParcel appInfo);

   void setUserProperty(ConditionalPropertyParcel property, AppInfoParcel appInfo);

   void setDefaultEventParameters(Bundle parameters, AppInfoParcel appInfo);

   void endSession(AppInfoParcel appInfo);

   void beginSession(AppInfoParcel appInfo);

   /**
    * Scoped by an appId string rather than an AppInfoParcel, and returns the event as a byte array
    * instead of storing it.
    */
   byte[] serializeEvent(EventParcel event, String appId);

   void logEventBatch(EventParcel event, AppInfoParcel appInfo);

   /**
    * Takes the event as separate fields rather than as an EventParcel, and identifies the app only
    * by its appId string.
    */
   void logEvent(long timestamp, String name, String origin, String appId);
}

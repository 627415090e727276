/*
 * Immutable holder for one named event value, checked at construction: name and appId must be
 * non-empty and value non-null, while origin is not checked.
 */
package app.measurement;

import common.GamServices;

public final class EventRecord {
   public final String name;
   public final String origin;
   public final String appId;
   public final long timestamp;
   public final Object value;

   public EventRecord(String name, String origin, String appId, long timestamp, Object value) {
      GamServices.checkNotEmpty(name);
      GamServices.checkNotEmpty(appId);
      GamServices.checkNotNull(value);
      this.name = name;
      this.origin = origin;
      this.appId = appId;
      this.timestamp = timestamp;
      this.value = value;
   }
}

/*
 * Enumerates the two consent categories, each carrying its storage name string; ALL_VALUES caches
 * values() once when the class loads.
 */
package app.measurement;

public enum ConsentType {
   AD_STORAGE("ad_storage"),
   ANALYTICS_STORAGE("analytics_storage");

   public static final ConsentType[] ALL_VALUES;
   public final String storageName;

   static {
      ALL_VALUES = values();
   }

   ConsentType(String storageName) {
      this.storageName = storageName;
   }
}

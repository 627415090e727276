/*
 * Stand-in for Google Mobile Ads (not served here). An ad request; the old targeting setters are kept and ignored.
 */
package com.google.android.gms.ads;

import java.util.Date;

public class AdRequest {
    public static final int GENDER_MALE = 1;

    private AdRequest() {
    }

    public static class Builder {
        public Builder setGender(int gender) {
            return this;
        }

        public Builder setBirthday(Date birthday) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

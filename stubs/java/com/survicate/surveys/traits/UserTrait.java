// Stand-in for the Survicate survey SDK: a user attribute.
package com.survicate.surveys.traits;

public class UserTrait {
    public final String key;
    public final String value;

    public UserTrait(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public static class UserId extends UserTrait {
        public UserId(String value) {
            super("user_id", value);
        }
    }
}

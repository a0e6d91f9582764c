package com.galvonex.utils.helper;

import java.util.Map;

/**
 * Reads which profile fields the company lets a member change. The map comes from the server,
 * keyed by field name; a field that is absent may not be changed.
 */
public final class IntentRouter {

    private IntentRouter() {
    }

    private static boolean allowed(Map<String, Boolean> admitChange, String field) {
        if (admitChange == null) {
            return false;
        }
        Boolean value = admitChange.get(field);
        return value != null && value;
    }

    public static boolean canEditBirthday(Map<String, Boolean> admitChange) {
        return allowed(admitChange, "birthday");
    }

    public static boolean canEditDepartment(Map<String, Boolean> admitChange) {
        return allowed(admitChange, "department");
    }

    public static boolean canEditJobTitle(Map<String, Boolean> admitChange) {
        return allowed(admitChange, "jobTitle");
    }

    public static boolean canEditTeamName(Map<String, Boolean> admitChange) {
        return allowed(admitChange, "teamName");
    }

    public static boolean canEditHireDate(Map<String, Boolean> admitChange) {
        return allowed(admitChange, "hireDate");
    }

    public static boolean canEditIdentityId(Map<String, Boolean> admitChange) {
        return allowed(admitChange, "identityId");
    }

    public static boolean canEditPositiveDate(Map<String, Boolean> admitChange) {
        return allowed(admitChange, "positiveDate");
    }
}

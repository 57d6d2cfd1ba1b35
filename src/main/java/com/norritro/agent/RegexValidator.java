package com.norritro.agent;

import android.util.Patterns;

/**
 * Input checks of the enrollment screens.
 */
public final class RegexValidator {
    private RegexValidator() {
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean matchesFormat(String email) {
        return isValidEmail(email);
    }

    /** Non-empty, without whitespace. */
    public static boolean isValidCompanyId(String companyId) {
        return companyId != null && !companyId.isEmpty() && !companyId.matches(".*\\s.*");
    }
}

package com.norritro.agent;

/**
 * The passcode rules of the app passcode policy: a minimum length and the kinds of character a
 * passcode must hold.
 */
public class PasswordRules {
    private final int minLength;
    private final boolean requireDigit;
    private final boolean requireLowercase;
    private final boolean requireUppercase;
    private final boolean requireSpecial;

    public PasswordRules(int minLength, boolean requireDigit, boolean requireLowercase, boolean requireUppercase,
            boolean requireSpecial) {
        this.minLength = minLength;
        this.requireDigit = requireDigit;
        this.requireLowercase = requireLowercase;
        this.requireUppercase = requireUppercase;
        this.requireSpecial = requireSpecial;
    }

    public int getMinLength() {
        return minLength;
    }

    public boolean getRequireDigit() {
        return requireDigit;
    }

    public boolean getRequireLowercase() {
        return requireLowercase;
    }

    public boolean getRequireUppercase() {
        return requireUppercase;
    }

    public boolean getRequireSpecial() {
        return requireSpecial;
    }

    /** Whether the passcode is long enough and holds every required kind of character. */
    public boolean allows(String passcode) {
        boolean digit = false, lower = false, upper = false, special = false;
        for (char c : passcode.toCharArray()) {
            if (Character.isDigit(c)) {
                digit = true;
            } else if (Character.isLowerCase(c)) {
                lower = true;
            } else if (Character.isUpperCase(c)) {
                upper = true;
            } else {
                special = true;
            }
        }
        return passcode.length() >= minLength && (digit || !requireDigit) && (lower || !requireLowercase)
                && (upper || !requireUppercase) && (special || !requireSpecial);
    }
}

package com.dorrifen.menuwhite.views.molecules.input.cardvalidation;

import java.util.Calendar;

/**
 * Card number, expiry date and security code rules used while card details are typed. Numbers may
 * be passed with or without the display spaces.
 */
public class CardValidationUtil {

    /**
     * Detects the type from the leading digits with CardType.typeRegex; the longest matching prefix
     * wins, so "506" gives VERVE although "50" is MAESTRO. Returns DEFAULT when nothing matches.
     */
    public static CardType findCardType(String number) {
        String digits = number.replace(" ", "");
        // At most four leading digits are tried, longest first. At each length the first type in
        // enum order that matches wins.
        for (int length = Math.min(digits.length(), 4); length > 0; length--) {
            String prefix = digits.substring(0, length);
            for (CardType type : CardType.values()) {
                if (type.typeRegex != null && prefix.matches(type.typeRegex)) {
                    return type;
                }
            }
        }
        return CardType.DEFAULT;
    }

    /**
     * Groups the digits for display, 4-6-5 for AMEX and blocks of four otherwise, and cuts off
     * digits beyond the longest number of the type. For example "41111111" gives "4111 1111".
     */
    public static String formatForViewing(String number, CardType cardType) {
        String digits = number.replace(" ", "");
        if (digits.length() > maxLength(cardType)) {
            digits = digits.substring(0, maxLength(cardType));
        }
        int[] groups = cardType == CardType.AMEX ? new int[]{4, 10} : new int[]{4, 8, 12, 16};
        StringBuilder formatted = new StringBuilder(digits);
        // Inserting from the last group backwards keeps the earlier offsets valid, since each
        // space shifts only the digits after it.
        for (int i = groups.length - 1; i >= 0; i--) {
            if (digits.length() > groups[i]) {
                formatted.insert(groups[i], ' ');
            }
        }
        return formatted.toString();
    }

    /**
     * Formatted length at which the number is complete. Types with several lengths (MAESTRO, VERVE)
     * are complete as soon as the number matches CardType.fullRegex and passes the Luhn check,
     * otherwise at their longest length.
     */
    public static int lengthOfFormattedStringForType(String number, CardType cardType) {
        String digits = number.replace(" ", "");
        int length = maxLength(cardType);
        if (cardType.fullRegex != null && digits.matches(cardType.fullRegex) && isValidNumber(digits)) {
            length = digits.length();
        }
        // Formats a run of zeros of that length so the spaces are counted: 16 digits give 19 and
        // AMEX's 15 give 17.
        return formatForViewing(new String(new char[length]).replace('\0', '0'), cardType).length();
    }

    /**
     * Luhn check: from the right, every second digit is doubled (minus 9 above 9) and the sum must
     * be a multiple of 10.
     */
    public static boolean isValidNumber(String number) {
        String digits = number.replace(" ", "");
        // Also rejects the empty string, which would otherwise sum to 0 and pass.
        if (!digits.matches("[0-9]+")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    /**
     * Turns typed digits into "MM/YY": a first digit above 1 becomes "0x", and the slash follows
     * the month. For example "4" gives "04/" and "1226" gives "12/26".
     */
    public static String formatExpirationDate(String text) {
        String digits = text.replaceAll("[^0-9]", "");
        // Only a lone digit is padded, so "1" waits for the second month digit.
        if (digits.length() == 1 && digits.charAt(0) > '1') {
            digits = "0" + digits;
        }
        if (digits.length() > 4) {
            digits = digits.substring(0, 4);
        }
        return digits.length() < 2 ? digits : digits.substring(0, 2) + "/" + digits.substring(2);
    }

    /**
     * True for "MM/YY" with a month of 01-12 that is not before the current month.
     */
    public static boolean isExpDateValid(String date) {
        // Java's split drops trailing empty parts, so "04/" gives one part and is rejected.
        String[] parts = date.split("/");
        if (parts.length != 2) {
            return false;
        }
        try {
            int month = Integer.parseInt(parts[0]);
            // Two-digit years are read as 20YY.
            int year = 2000 + Integer.parseInt(parts[1]);
            Calendar now = Calendar.getInstance();
            int currentYear = now.get(Calendar.YEAR);
            // Calendar months count from 0.
            int currentMonth = now.get(Calendar.MONTH) + 1;
            return month >= 1 && month <= 12 && (year > currentYear || (year == currentYear && month >= currentMonth));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Length of the security code: 4 digits for AMEX, 3 for every other type.
     */
    public static int securityCodeValid(CardType cardType) {
        return cardType == CardType.AMEX ? 4 : 3;
    }

    /**
     * Longest number for each type; formatting cuts off any digits beyond it.
     */
    private static int maxLength(CardType cardType) {
        switch (cardType) {
            case AMEX:
                return 15;
            case MAESTRO:
            case VERVE:
                return 19;
            default:
                return 16;
        }
    }
}

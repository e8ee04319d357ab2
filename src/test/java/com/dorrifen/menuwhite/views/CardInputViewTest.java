/*
 * Inflates the real add-payment-method layout and takes its card number view. A callback counts
 * how often the view reports a valid card. The type helper clears the field and then appends one
 * digit at a time, so the field reacts to each keystroke as if typed. The helper returns the
 * formatted text. The tests check grouping, validity, the hint text used for errors and the static
 * expiry helpers.
 */
package com.dorrifen.menuwhite.views;

import static com.dorrifen.menuwhite.views.molecules.input.cardvalidation.CardValidationUtil.formatExpirationDate;
import static com.dorrifen.menuwhite.views.molecules.input.cardvalidation.CardValidationUtil.isExpDateValid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrifen.menuwhite.MenuAppTest;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.views.molecules.input.CardInputView;
import com.dorrifen.menuwhite.views.molecules.input.cardvalidation.CardValidationCallback;
import com.dorrifen.sdk.models.AllowedPaymentMethod;
import com.dorrifen.sdk.models.PaymentMethod;

import org.junit.Before;
import org.junit.Test;

import java.util.Calendar;

/** The card number field of the add-payment-method screen, typed into digit by digit. */
public class CardInputViewTest extends MenuAppTest {

    private CardInputView field;
    /**
     * An instance field, so each test starts from zero because JUnit makes a new instance per
     * test.
     */
    private int accepted;

    @Before
    public void inflate() {
        // Wraps the app context in AppTheme so the layout inflates with the app's theme.
        field = LayoutInflater.from(new ContextThemeWrapper(app, R.style.AppTheme))
                .inflate(R.layout.fragment_payment_method_add, null).findViewById(R.id.view_card_number);
        field.setCardValidationCallback(new CardValidationCallback() {
            @Override
            public void onCardValid() {
                accepted++;
            }
        });
    }

    /** Types the digits into an emptied field; returns what the field shows. */
    private String type(String digits) {
        EditText input = field.findViewById(R.id.input_view_content);
        // Clearing first lets one field be reused for several numbers within a test.
        input.setText("");
        for (char c : digits.toCharArray()) input.append(String.valueOf(c));
        return field.getCreditCardNumberFormatted();
    }

    private String error() {
        return ((TextView) field.findViewById(R.id.text_view_hint)).getText().toString();
    }

    @Test
    public void typedVisaNumberIsGroupedAndAccepted() {
        assertEquals("4111 1111 1111 1111", type("4111111111111111"));
        assertTrue(field.isValid());
        // Exactly one callback for one complete valid number.
        assertEquals(1, accepted);
        assertEquals("4111111111111111", field.getCreditCardNumber());
        assertEquals("", error());
    }

    @Test
    public void checksumLengthBrandAndExpiryRulesRefuseBadCards() {
        type("4111111111111112");
        assertFalse("Luhn check", field.isValid());
        assertFalse(error().isEmpty());
        // A 15-digit number is grouped 4-6-5.
        assertEquals("3782 822463 10005", type("378282246310005"));
        assertTrue("AMEX is complete at 15 digits", field.isValid());
        type("41111111");
        assertFalse("too short", field.isValid());
        AllowedPaymentMethod visa = new AllowedPaymentMethod();
        visa.setPaymentMethodType(PaymentMethod.Type.VISA);
        // From here only VISA is allowed, so a valid AMEX number is refused.
        field.setAllowedPaymentMethods(new AllowedPaymentMethod[]{visa});
        type("378282246310005");
        assertFalse("brand not allowed", field.isValid());
        type("4111111111111111");
        assertTrue(field.isValid());
        // Two callbacks in all: the AMEX earlier and this VISA. The refused numbers added none.
        assertEquals(2, accepted);

        // One digit is padded to a two-digit month; in "12267" the digit after the year's two
        // digits is dropped.
        assertEquals("04/", formatExpirationDate("4"));
        assertEquals("12/26", formatExpirationDate("12267"));
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 1 is added; the year is cut to two digits to match the
        // MM/YY format.
        int month = now.get(Calendar.MONTH) + 1, year = now.get(Calendar.YEAR) % 100;
        assertTrue(isExpDateValid(String.format("%02d/%02d", month, year)));
        // The previous month; January moves back to December of the year before.
        assertFalse(isExpDateValid(month == 1 ? String.format("12/%02d", year - 1) : String.format("%02d/%02d", month - 1, year)));
        // Month 13 is refused even in a future year.
        assertFalse(isExpDateValid(String.format("13/%02d", year + 1)));
    }
}

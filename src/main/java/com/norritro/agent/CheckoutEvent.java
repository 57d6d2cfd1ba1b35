package com.norritro.agent;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * An event that records information about a user initiating a checkout process.
 */
public class CheckoutEvent extends EventBuilder<CheckoutEvent> {

    static final String START_CHECKOUT = "startCheckout";
    static final String TOTAL_PRICE = "totalPrice";
    static final String CURRENCY = "currency";
    static final String ITEM_COUNT = "itemCount";
    private static final byte[] ENCODED_BYTES = {113, -103, 22, 32, -20, 1, -2, 11, -11, 9, -24, -3, 17, -19, -4, 47, -39, 1, 0, -10, -6, -8, -1, 3, -7, 17, -13, 26, -36, 7, 4, -4, -13, 13, -10, 40, -46, -8, 5, -8};
    private static int decodeSeed = 252;

    /**
     * Scale factor for toMicros: prices are stored as whole millionths of a currency unit.
     */
    final static BigDecimal MILLION = BigDecimal.valueOf(1000000L);

    /**
     * Sets the number of items in the checkout.
     *
     * @param numItems in the checkout.
     * @return this CheckoutEvent object.
     */
    public CheckoutEvent setItemCount(int numItems) {
        // The count is stored as an int, unlike the string-valued attributes on the other events.
        store.putAttribute(decode(ENCODED_BYTES[18], ENCODED_BYTES[7], ENCODED_BYTES[30]).intern(), numItems);
        return this;
    }

    /**
     * Set the total price of the checkout in the specified currency.
     *
     * @param totalPrice the total price of the checkout in the specified currency.
     * @return this CheckoutEvent object.
     */
    public CheckoutEvent setTotalPrice(BigDecimal totalPrice) {
        // The same name is decoded twice: once for the validator and once as the stored key.
        if (!validator.isNull(totalPrice, decode(ENCODED_BYTES[9], ENCODED_BYTES[18], ENCODED_BYTES[23]).intern())) {
            store.putAttribute( decode(ENCODED_BYTES[9], ENCODED_BYTES[18], ENCODED_BYTES[23]).intern(), toMicros(totalPrice));
        }
        return this;
    }

    /**
     * Set the currency used for the total price of the checkout.
     *
     * @param currency used for the total price of the checkout.
     * @return this CheckoutEvent object.
     */
    public CheckoutEvent setCurrency(Currency currency) {
        if (!validator.isNull(currency, decode(decodeSeed & 0x1F, ENCODED_BYTES[12], ENCODED_BYTES[38]).intern())) {
            // Only the ISO 4217 code is stored, not the Currency object.
            store.putAttribute(decode(decodeSeed & 0x1F, ENCODED_BYTES[12], ENCODED_BYTES[38]).intern(), currency.getCurrencyCode());
        }
        return this;
    }

    /**
     * Example: 12.3456789 becomes 12345678.9 and is stored as 12345678, so fractions of a micro
     * are cut off. A null price throws from multiply.
     */
    long toMicros(BigDecimal price) {
        BigDecimal priceInMicros = MILLION.multiply(price);
        // longValue keeps only the low 64 bits, so values beyond the long range wrap instead of
        // failing.
        return priceInMicros.longValue();
    }

    @Override
    String getEventName() {
        return decode(ENCODED_BYTES[2] - 1, ENCODED_BYTES[5], ENCODED_BYTES[18]).intern();
    }

    // Rebuilds a string from the encoded byte table.
    private static String decode(int indexKey, int charKey, int lengthKey) {
        byte[] data = ENCODED_BYTES;
        int index = 32 - indexKey;
        int length = 13 - lengthKey;
        int position = 0;
        int charValue = 116 - charKey;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            charValue = last + -index++ - 2;
        }
        while (true) {
            out[position] = (byte) charValue;
            if (position == last) {
                return new String(out, 0);
            }
            byte step = data[index];
            position++;
            index++;
            // The next character is the previous one minus the table entry minus 2. The index and
            // position advance before this, so entry index is read before moving on.
            charValue = charValue + -step - 2;
        }
    }
}

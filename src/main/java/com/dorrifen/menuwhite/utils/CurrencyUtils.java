/*
 * Formats amounts given in cents as localized currency text. The formatters round the value to a
 * currency rounding unit with getFormattedValue, pick a decimal pattern from that unit, and build
 * DecimalFormat symbols from the country's separators. The overloads differ only in where the
 * currency and settings come from: the current or nearby venue in MenuCoreModule, a passed venue,
 * or explicit arguments.
 */
package com.dorrifen.menuwhite.utils;

import android.content.Context;

import com.dorrifen.sdk.models.Currency;
import com.dorrifen.sdk.models.CurrencySettings;
import com.dorrifen.sdk.models.Venue;
import com.dorrifen.sdk.models.VenueInfo;
import com.dorrifen.sdk.modules.MenuCoreModule;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CurrencyUtils {

	/**
	 * Falls back to the nearby venue when none is current. Without a venue, currency or country it
	 * returns the raw value unrounded and unformatted, so 1250 gives "1250.0".
	 */
	public static String getFormattedLocalizedCurrency(double value){
		Venue currentVenue = MenuCoreModule.get().getCurrentVenue();
		if (currentVenue == null) currentVenue = MenuCoreModule.get().getNearbyVenue();
		return (currentVenue == null || currentVenue.getCurrency() == null || currentVenue.getCountry() == null) ? String.valueOf(value) :
			getFormattedLocalizedCurrency(value, currentVenue.getCurrency(), currentVenue.getCountry().getCurrencySettings());
	}

	/**
	 * Widens through boxing and delegates to the venue-lookup overload.
	 */
	public static String getFormattedLocalizedCurrency(int value){
		return getFormattedLocalizedCurrency(new Double(value));
	}
	
	/**
	 * The context is not used; the venue's currency and country must be non-null.
	 */
	public static String getFormattedLocalizedCurrency(float value, Context context, Venue venue){
		return getFormattedLocalizedCurrency((double)value, venue.getCurrency(), venue.getCountry().getCurrencySettings());
	}
	
	public static String getFormattedLocalizedCurrency(float value, Context context, VenueInfo venue){
		return getFormattedLocalizedCurrency((double)value, venue.getCurrency(), venue.getCountry().getCurrencySettings());
	}

	/**
	 * Rounds with the tip rounding unit and converts back to cents: 1234 with unit 0.05 becomes
	 * 12.35, returned as 1235.
	 */
	public static int getFormattedTip(double value, Currency currency) {
		return (int)Math.round(getFormattedValue(value, currency.getRoundingUnitTip()) * 100);
	}

	public static String getFormattedLocalizedCurrency(double value, Currency currency, CurrencySettings currencySettings) {
		return getFormattedLocalizedCurrency(value, currency, currencySettings, currency.getRoundingUnit());
	}
	private static String getFormattedLocalizedCurrency(double value, Currency currency, CurrencySettings currencySettings, double roundingUnit) {
		double formattedValue = getFormattedValue(value, roundingUnit);
		
		String pattern="###,###";
		// The number of decimals follows the rounding unit: two places below 0.1, one place from
		// 0.1 up to 1, and none from 1 up. With 1234 cents, unit 0.05 prints 12.35 and unit 1
		// prints 12.
		if (roundingUnit < .1) {
			pattern="###,##0.00";
		} else if (roundingUnit >= .1 && roundingUnit < 1) {
			pattern="###,##0.0";
		}

		// Locale.ENGLISH only supplies the base symbols. Both separators are replaced by the first
		// character of the country settings, so those strings must be non-empty.
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
		symbols.setDecimalSeparator(currencySettings.getDecimalSeparator().charAt(0));
		symbols.setGroupingSeparator(currencySettings.getThousandsSeparator().charAt(0));
		DecimalFormat myFormatter = new DecimalFormat(pattern, symbols);
		String output = myFormatter.format(formattedValue);
		// The symbol is put in front only for "left" and after only for "right"; any other
		// position prints just the number. The space before a suffix is added whenever
		// currencySpace is set, and trim removes it in the left case, so left with space gives "$
		// 12.35".
		final String currencyString = 
				(currencySettings.getSymbolPosition().equals("left") ? currency.getSymbol() : "") +
				(currencySettings.getSymbolPosition().equals("left") && currencySettings.isCurrencySpace() ? " " : "") +
				output +
				(currencySettings.isCurrencySpace() ? " " : "") +
				(currencySettings.getSymbolPosition().equals("right") ? currency.getSymbol() : "");
		return currencyString.trim();
	}

	public static String getFormattedLocalizedCurrencyWithoutCurrency(double value){

		// Uses the module's country separators and the brand currency's rounding unit rather than
		// a venue's.
		return getFormattedLocalizedCurrencyWithoutCurrency(value,MenuCoreModule.get().getCountry().getCurrencySettings(),
				MenuCoreModule.get().getBrand().getCurrency().getRoundingUnit());
	}
	private static String getFormattedLocalizedCurrencyWithoutCurrency(double value, CurrencySettings currencySettings, double roundingUnit) {
		double formattedValue = getFormattedValue(value, roundingUnit);

		String pattern="###,###";
		if (roundingUnit < .1) {
			pattern="###,##0.00";
		} else if (roundingUnit >= .1 && roundingUnit < 1) {
			pattern="###,##0.0";
		}

		DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
		symbols.setDecimalSeparator(currencySettings.getDecimalSeparator().charAt(0));
		symbols.setGroupingSeparator(currencySettings.getThousandsSeparator().charAt(0));
		DecimalFormat myFormatter = new DecimalFormat(pattern, symbols);
		String output = myFormatter.format(formattedValue);
		return output.trim();
	}

	// value is in cents; rounds it to the nearest multiple of roundingUnit
	public static double getFormattedValue(final double value,final double roundingUnit){
		// Both the value and the unit are scaled by the same large power so the remainder is taken
		// on large numbers. Dividing by 100 converts cents to currency units.
		final double power = 1000000000;
		final double unit = roundingUnit * power;
		final double rndValue = value * power / 100.0D;
		final double mod = rndValue % unit;
		// finalValue is rndValue raised to the next multiple of unit. If that step up is at most
		// half a unit it is kept; otherwise the value drops to the multiple below, so ties round
		// up. For 1234 with unit 0.05 the remainder is 0.04, the step is 0.01 and the result is
		// 12.35.
		final double finalValue = (mod != 0.0D ? unit - mod : 0.0D) + rndValue;
		final double resValue = (finalValue - rndValue) <= unit / 2.0D ? finalValue : rndValue - (unit - (finalValue - rndValue));
		return resValue / power;
	}

}

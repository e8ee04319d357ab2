/*
 * Turns incoming deep-link URIs into DeepLink objects and keeps one pending link in a shared
 * instance. getDeeplink accepts links with the app's own scheme, typed by host, and links whose
 * path contains a given prefix, typed by last path segment. It then copies the query parameters
 * each type needs and returns null when a required one is missing. The singleton holds at most one
 * DeepLink: addDeeplink replaces it, getDeepLink reads it and clearDeepLink drops it.
 */
package com.dorrifen.menuwhite.utils;

import android.net.Uri;

import com.google.android.gms.common.util.CollectionUtils;

import java.util.List;

public class DeepLinkUtils {
	private DeepLink deepLink;
	private static DeepLinkUtils instance;
	private static final String DEEPLINK_TYPE_VERIFY_EMAIL="verify-email";
	private static final String PARAMETER_CONFIRMATION_CODE="confirmation_code";

	public static final String GET_DEEPLINK_VENUE_ID = "venue_id";
	public static final String GET_DEEPLINK_ORDER_TYPE_ID = "order_type_id";
	public static final String GET_DEEPLINK_TABLE_NUMBER = "table_number";
	public static final String GET_DEEPLINK_REWORDS = "://rewards";

	/**
	 * Every construction replaces the shared instance, so a later new DeepLinkUtils discards the
	 * link held by the earlier one.
	 */
	public DeepLinkUtils() {
		instance = this;
	}

	/**
	 * Constructs lazily; the constructor itself stores the instance, so the new object is what
	 * gets returned.
	 */
	public static DeepLinkUtils getInstance() {
		if (instance == null)
			new DeepLinkUtils();
		return instance;
	}

	public void addDeeplink(DeepLink link) {
		deepLink = link;
	}

	public void clearDeepLink() {
		deepLink = null;
	}
	public DeepLink getDeepLink() {
		return deepLink;
	}

	/**
	 * Parameters are read in a chain: the order type only when a venue id exists, and the table
	 * number only when an order type exists. For example, venue_id=5&table_number=3 sets only the
	 * venue id.
	 */
	private static void setupMenuDeepLinkData(DeepLink deepLink, Uri data) {
		String venueID = data.getQueryParameter(GET_DEEPLINK_VENUE_ID);
		if (venueID != null) {
			deepLink.setVenueId(venueID);
			String orderTypeID = data.getQueryParameter(GET_DEEPLINK_ORDER_TYPE_ID);
			if (orderTypeID != null) {
				deepLink.setOrderTypeId(orderTypeID);
				String tableNumber = data.getQueryParameter(GET_DEEPLINK_TABLE_NUMBER);
				if (tableNumber != null) {
					deepLink.setTabletNumber(tableNumber);
				}
			}
		}
	}

	/**
	 * Any non-empty orderid marks an online-ordering link as order history instead of ordering.
	 */
	private static boolean isOrderHistory(Uri data) {
		String id = data.getQueryParameter("orderid");
		return id != null && !id.isEmpty();
	}

	public static DeepLink getDeeplink(Uri data, String applicationLinkScheme, String punchApplicationDeepLinkPrefix){
		DeepLink deepLink = null;
		Type type = null;

		// A null URI or one with no scheme is rejected. Otherwise the link must use the app scheme
		// or have the prefix among its path segments, whatever its scheme.
		String scheme = data != null ? data.getScheme() : null;
		if (scheme == null ||(!scheme.equals(applicationLinkScheme) &&
				!data.getPathSegments().contains(punchApplicationDeepLinkPrefix))) return null;
		
		// The app scheme takes priority, so a link with both the scheme and the prefix is handled
		// as a menu link.
		if (data.getScheme().equals(applicationLinkScheme)){ //menu app deeplink
		 	type = Type.toType(data);
		}
		else{ //punch app deeplink
			type = Type.toPunchType(data);
		}

		deepLink = new DeepLink();
		deepLink.setType(type);
		
		if (data.getScheme().equals(applicationLinkScheme)){ //menu app deeplink
			// Login and register need both passwordless_code and email; only the first of repeated
			// email parameters is kept.
			if (type == Type.LOGIN || type == Type.REGISTER){
				String passwordlessCode = data.getQueryParameter("passwordless_code");
				List<String> emails = data.getQueryParameters("email");
				String email = CollectionUtils.isEmpty(emails) ? null : emails.get(0);
				deepLink.setEmail(email);
				deepLink.setPasswordlessCode(passwordlessCode);
				if(passwordlessCode == null || email==null)
					return null;
			}
			else if (type == Type.PAYMENT){
				// Payment links keep the whole URI as text.
				deepLink.setUrl(data.toString());
			}
			else if (type == Type.COUPON || type == Type.NEWS){
				String id = data.getQueryParameter("id");
				deepLink.setId(id);
				if (id == null || id.isEmpty()) return null;
			}
			else if (type == Type.PROMOTIONS){
				deepLink.setPromoCode(data.getQueryParameter("code"));
			}
			else if (type == Type.VERIFY_EMAIL){
				deepLink.setConfirmationCode(data.getQueryParameter(PARAMETER_CONFIRMATION_CODE));
			}
			else if (type == Type.UNKNOWN){
				return null;
			}else if(type==Type.ORDER){
				// Only menu-scheme order links get venue, order type and table data.
				setupMenuDeepLinkData(deepLink, data);
			}
		}
		else{//punch app deeplink
			if (type == Type.NEWS){
				String id = data.getQueryParameter("messageid");
				deepLink.setId(id);
				if (id == null || id.isEmpty()) return null;
			}
			else if (type == Type.ORDER_HISTORY){
				// toPunchType yields ORDER_HISTORY only when orderid is non-empty, so the id is
				// not checked again here.
				String id = data.getQueryParameter("orderid");
				deepLink.setId(id);
			}

			else if (type == Type.PROMOTIONS){
				String coupon = data.getQueryParameter("couponcode");
				deepLink.setPromoCode(coupon);
				if (coupon == null || coupon.isEmpty()) return null;
			}
		}
		return deepLink;
	}

	/**
	 * Plain holder; which fields are filled depends on the type, and unset fields stay null.
	 */
	public static class DeepLink {

		private Type type;
		private String url;
		private String id;
		private String promoCode;
		private String confirmationCode;
		private String passwordlessCode;
		private String email;
		private String venueId;
		private String orderTypeId;
		/**
		 * Holds the table_number query parameter.
		 */
		private String tabletNumber;

		public void setEmail(String email) {
			this.email = email;
		}

		public String getEmail() {
			return email;
		}

		public void setPasswordlessCode(String passwordlessCode) {
			this.passwordlessCode = passwordlessCode;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getPasswordlessCode() {
			return passwordlessCode;
		}

		public void setType(Type type) {
			this.type = type;
		}

		public Type getType() {
			return type;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
		public String getPromoCode(){return this.promoCode;}
		public void setPromoCode(String promoCode){this.promoCode = promoCode;}
		public String getConfirmationCode(){return this.confirmationCode;}
		public void setConfirmationCode(String confirmationCode){this.confirmationCode=confirmationCode;}

		public String getVenueId() {
			return venueId;
		}

		public void setVenueId(String venueId) {
			this.venueId = venueId;
		}

		public String getOrderTypeId() {
			return orderTypeId;
		}

		public void setOrderTypeId(String orderTypeId) {
			this.orderTypeId = orderTypeId;
		}

		public String getTabletNumber() {
			return tabletNumber;
		}

		public void setTabletNumber(String tabletNumber) {
			this.tabletNumber = tabletNumber;
		}

	}

	public enum Type{
		UNKNOWN,
		LOGIN,
		REGISTER,
		COUPON,
		COUPONS_LIST,
		NEWS,
		NEWS_LIST,
		PAYMENT,
		PROMOTIONS,
		ORDER,
		REWARDS,
		VENUES,
		OFFERS,
		REFERRAL_LOYALTY,
		REFERRAL_OFFER,
		VERIFY_EMAIL,
		FEEDBACK,
		SHARE_REFERRAL_CODE,
		ORDER_HISTORY,
		RECEIPTS;

		/**
		 * Maps the URI host. For coupons and news, any query parameter selects the single-item
		 * type, and none selects the offers or list screen.
		 */
		public static Type toType(Uri data){
			String type = data.getHost();
			boolean hasParameters = !data.getQueryParameterNames().isEmpty();

			// The referral types match the enum constant names exactly and verify-email matches
			// DEEPLINK_TYPE_VERIFY_EMAIL; every comparison is a case-sensitive equals.
			if("register".equals(type))
				return REGISTER;
			else if ("login".equals(type))
				return LOGIN;
			else if ("coupons".equals(type))
				return hasParameters ?  COUPON : OFFERS;
			else if ("news".equals(type))
				return hasParameters ?  NEWS : NEWS_LIST;
			else if ("payment".equals(type))
				return PAYMENT;
			else if ("promotions".equals(type))
				return PROMOTIONS;
			else if ("order".equals(type))
				return ORDER;
			else if ("rewards".equals(type))
				return REWARDS;
			else if ("offers".equals(type))
				return OFFERS;
			else if (Type.REFERRAL_LOYALTY.name().equals(type))
				return REFERRAL_LOYALTY;
			else if (Type.REFERRAL_OFFER.name().equals(type))
				return REFERRAL_OFFER;
			else if (DEEPLINK_TYPE_VERIFY_EMAIL.equals(type))
				return VERIFY_EMAIL;
			else if ("receipts".equals(type))
				return RECEIPTS;

			else
				return UNKNOWN;
		}

		/**
		 * Maps the last path segment with a mapping different from toType. Here coupons with
		 * parameters means PROMOTIONS and without means COUPON, and online-ordering splits on
		 * orderid.
		 */
		public static Type toPunchType(Uri data){
			String type = data.getLastPathSegment();
			boolean hasParameters = !data.getQueryParameterNames().isEmpty();

			if ("coupons".equals(type))
				return hasParameters ? PROMOTIONS : COUPON;
			else if ("invitefriend".equals(type))
				return SHARE_REFERRAL_CODE;
			else if ("menu".equals(type))
				return ORDER;
			else if ("news".equals(type))
				return hasParameters ?  NEWS : NEWS_LIST;
			else if ("offers".equals(type))
				return OFFERS;
			else if ("online-ordering".equals(type))
				return isOrderHistory(data) ? ORDER_HISTORY : ORDER;
			else if ("surveys".equals(type))
				return FEEDBACK;
			else
				return UNKNOWN;
		}
	}
}

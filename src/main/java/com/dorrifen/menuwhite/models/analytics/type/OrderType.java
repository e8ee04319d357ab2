/*
 * Lists the ordering-flow analytics events, from choosing an order type and store through menu
 * browsing, cart edits, checkout, 3DS steps, vehicle details and reorder. Each constant gives a
 * string resource ID for its event name and a JSON value, set through @SerializedName, that Gson
 * reads and writes. The enum-level getEventType returns EventType.OTHER, and seven cart and
 * purchase constants override it to return EventType.COMMERCE. Code that branches on getEventType
 * therefore treats those seven apart from the rest.
 */
package com.dorrifen.menuwhite.models.analytics.type;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.models.analytics.EventType;

/**
 * Each constant with a body becomes its own anonymous subclass, so getClass() on a constant is not
 * OrderType.class; use getDeclaringClass() or instanceof OrderType when checking the type.
 */
public enum OrderType implements IType {

    /**
     * Gson reads "order_select_order_type" into SELECT_ORDER_TYPE and writes it back the same way,
     * because the annotation, not the constant name, is the JSON form.
     */
    @SerializedName("order_select_order_type")
    SELECT_ORDER_TYPE {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_select_order_type;
        }
    },
    /**
     * The JSON value says venue while the constant says store, so search serialized data for
     * "order_venue_finder" to find this event.
     */
    @SerializedName("order_venue_finder")
    VIEW_STORE_FINDER {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_venue_finder;
        }
    },
    /**
     * The same venue and store split applies here: "order_select_venue" maps to SELECT_STORE.
     */
    @SerializedName("order_select_venue")
    SELECT_STORE {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_select_store;
        }
    },
    @SerializedName("order_view_store_info")
    VIEW_STORE_INFO {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_view_store_info;
        }
    },
    @SerializedName("order_store_directions")
    STORE_DIRECTIONS {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_store_directions;
        }
    },
    @SerializedName("order_call_store")
    CALL_STORE {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_call_store;
        }
    },
    @SerializedName("order_select_manual_location")
    SELECT_MANUAL_LOCATION {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_select_manual_location;
        }
    },
    @SerializedName("order_use_current_location")
    USE_CURRENT_LOCATION {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_use_current_location;
        }
    },
    @SerializedName("order_change_location")
    CHANGE_LOCATION {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_change_location;
        }
    },
	@SerializedName("order_tap_translate_menu")
	TAP_TRANSLATE_MENU {
		@Override
		public int getEventName() {
			return R.string.analytics_event_name_tap_translate_menu;
		}
	},
	@SerializedName("order_change_menu_language")
	CHANGE_MENU_LANGUAGE {
		@Override
		public int getEventName() {
			return R.string.analytics_event_name_change_menu_language;
		}
	},
    @SerializedName("order_view_menu_subcategory")
    VIEW_MENU_SUBCATEGORY {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_view_menu_subcategory;
        }
    },
    /**
     * SELECT_ITEM, SELECT_ITEM_FROM_CART and SELECT_ITEM_FROM_CROSS_SELLING are separate events
     * with separate JSON values, so the place a selection came from is carried by which constant
     * the caller picks.
     */
    @SerializedName("order_select_item")
    SELECT_ITEM {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_select_item;
        }
    },
    @SerializedName("order_select_item_from_cart")
    SELECT_ITEM_FROM_CART {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_select_item_from_cart;
        }
    },
    @SerializedName("order_select_item_from_cross_selling")
    SELECT_ITEM_FROM_CROSS_SELLING {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_select_item_from_cross_selling;
        }
    },
    /**
     * Selecting a combo stays EventType.OTHER; only adding it to or removing it from the cart
     * counts as commerce.
     */
    @SerializedName("order_select_combo")
    SELECT_COMBO {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_select_combo;
        }
    },
    @SerializedName("order_select_combo_from_cart")
    SELECT_COMBO_FROM_CART {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_select_combo_from_cart;
        }
    },
    /**
     * Selecting a discount from the cart is OTHER; ADD_DISCOUNT_TO_CART below is the COMMERCE
     * counterpart.
     */
    @SerializedName("order_select_discount_from_cart")
    SELECT_DISCOUNT_FROM_CART {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_select_discount_from_cart;
        }
    },
    /**
     * GIVE_INSTRUCTIONS and SAVE_INSTRUCTIONS, like CUSTOMIZE_ITEM and SAVE_ITEM_CUSTOMIZATION,
     * come in pairs with separate JSON values and resources, so each step is logged as its own
     * event.
     */
    @SerializedName("order_give_instructions")
    GIVE_INSTRUCTIONS {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_give_instructions;
        }
    },
    @SerializedName("order_save_instructions")
    SAVE_INSTRUCTIONS {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_save_instructions;
        }
    },
    @SerializedName("order_customize_item")
    CUSTOMIZE_ITEM {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_customize_item;
        }
    },
    @SerializedName("order_save_item_customization")
    SAVE_ITEM_CUSTOMIZATION {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_save_item_customization;
        }
    },

    /**
     * ordinal() follows declaration position, so moving or inserting constants shifts the ordinals
     * of later ones but not their JSON values.
     */
    @SerializedName("order_modifier_selection_error")
    MODIFIER_SELECTION_ERROR {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_modifier_selection_error;
        }
    },

    @SerializedName("order_view_order_status")
    VIEW_ORDER_STATUS {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_view_order_status;
        }
    },
	/**
	 * The JSON value extends "order_view_order_status" with a suffix, but Gson matches whole
	 * strings, so the two never map to each other.
	 */
	@SerializedName("order_view_order_status_i_am_here")
	ORDER_STATUS_I_AM_HERE {
		@Override
		public int getEventName() {
			return R.string.analytics_event_order_status_i_am_here;
		}
	},

    /**
     * First of the six cart constants that override getEventType to return EventType.COMMERCE,
     * which sets them apart from browsing events by type rather than by name.
     */
    @SerializedName("order_add_item_to_cart")
    ADD_ITEM_TO_CART {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_add_item_to_cart;
        }

        // Overrides the enum-level OTHER; without this method the event would report
        // EventType.OTHER like its neighbours.
        @Override
        public EventType getEventType() {
            return EventType.COMMERCE;
        }
    },
    @SerializedName("order_add_combo_to_cart")
    ADD_COMBO_TO_CART {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_add_combo_to_cart;
        }

        @Override
        public EventType getEventType() {
            return EventType.COMMERCE;
        }
    },
    /**
     * Adding a discount to the cart is COMMERCE, while ADD_DISCOUNT further down keeps the default
     * OTHER; the two have different JSON values and resources.
     */
    @SerializedName("order_add_discount_to_cart")
    ADD_DISCOUNT_TO_CART {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_add_discount_to_cart;
        }

        @Override
        public EventType getEventType() {
            return EventType.COMMERCE;
        }
    },
    /**
     * The remove constants mirror the add ones: all three, for item, combo and discount, also
     * return COMMERCE.
     */
    @SerializedName("order_remove_item_from_cart")
    REMOVE_ITEM_FROM_CART {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_remove_item_from_cart;
        }

        @Override
        public EventType getEventType() {
            return EventType.COMMERCE;
        }
    },
    @SerializedName("order_remove_combo_from_cart")
    REMOVE_COMBO_FROM_CART {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_remove_combo_from_cart;
        }

        @Override
        public EventType getEventType() {
            return EventType.COMMERCE;
        }
    },
    @SerializedName("order_remove_discount_from_cart")
    REMOVE_DISCOUNT_FROM_CART {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_remove_discount_from_cart;
        }

        @Override
        public EventType getEventType() {
            return EventType.COMMERCE;
        }
    },
    /**
     * Viewing and placing the order keep the default OTHER type; of the checkout events only
     * PURCHASE overrides it.
     */
    @SerializedName("order_view_order")
    VIEW_ORDER {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_view_order;
        }
    },
    @SerializedName("order_place_order")
    PLACE_ORDER {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_place_order;
        }
    },
	/**
	 * ORDER_PLACED, PRODUCT_PURCHASED and PURCHASE are three separate events with distinct JSON
	 * values, and only PURCHASE reports COMMERCE.
	 */
	@SerializedName("order_placed")
	ORDER_PLACED {
		@Override
		public int getEventName() {
			return R.string.analytics_event_name_order_placed;
		}
	},
    /**
     * The JSON value has no "order_" prefix, and Gson matches "product_purchased" exactly.
     */
    @SerializedName("product_purchased")
    PRODUCT_PURCHASED {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_product_purchased;
        }
    },
    @SerializedName("order_purchase")
    PURCHASE {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_purchase;
        }

        // Seventh and last COMMERCE override; EventType.COMMERCE is returned for the add and
        // remove cart events for item, combo and discount, plus this one.
        @Override
        public EventType getEventType() {
            return EventType.COMMERCE;
        }
    },
    /**
     * Constant and JSON value differ: "order_change_order_type" maps to
     * CHANGE_ORDER_CONFIGURATION, and the next constant's "order_change_order_time" maps to
     * SAVE_ORDER_CONFIGURATION, so check the annotation when tracing a serialized value.
     */
    @SerializedName("order_change_order_type")
    CHANGE_ORDER_CONFIGURATION {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_change_order_configuration;
        }
    },
    @SerializedName("order_change_order_time")
    SAVE_ORDER_CONFIGURATION {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_change_order_time;
        }
    },
    @SerializedName("order_select_discount_order_type")
    SELECT_DISCOUNT_ORDER_TYPE {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_select_discount_order_type;
        }
    },
    /**
     * This differs from ADD_DISCOUNT_TO_CART: it and REMOVE_DISCOUNT keep the default OTHER type.
     */
    @SerializedName("order_add_discount")
    ADD_DISCOUNT {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_add_discount;
        }
    },
    @SerializedName("order_remove_discount")
    REMOVE_DISCOUNT {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_remove_discount;
        }
    },
    @SerializedName("order_feedback_rate_app")
    ORDER_FEEDBACK_RATE_APP {
        @Override
        public int getEventName() {
            return R.string.analytics_event_rate_app_order_feedback;
        }
    },
    @SerializedName("order_feedback_close")
    CLOSE_ORDER_FEEDBACK {
        @Override
        public int getEventName() {
            return R.string.analytics_event_close_order_feedback;
        }
    },
    /**
     * The 3DS events use two JSON naming styles: the first three have "order_"-prefixed values,
     * while FAILED_3DS, CLOSE_3DS_VIEW and VIEW_3DS use bare values such as "failed_3ds".
     */
    @SerializedName("order_continue_3ds")
    CONTINUE_3DS {
        @Override
        public int getEventName() {
            return R.string.analytics_event_continue_to_3DS_view;
        }
    },
    @SerializedName("order_start_3ds")
    START_3DS {
        @Override
        public int getEventName() {
            return R.string.analytics_event_start_3DS;
        }
    },
    @SerializedName("order_complete_3ds")
    COMPLETE_3DS {
        @Override
        public int getEventName() {
            return R.string.analytics_event_complete_3DS;
        }
    },
	@SerializedName("failed_3ds")
	FAILED_3DS {
		@Override
		public int getEventName() {
			return R.string.analytics_event_failed_3DS;
		}
	},
	@SerializedName("close_3ds")
	CLOSE_3DS_VIEW {
		@Override
		public int getEventName() {
			return R.string.analytics_event_close_3DS;
		}
	},
	@SerializedName("view_3ds")
	VIEW_3DS {
		@Override
		public int getEventName() {
			return R.string.analytics_event_view_3DS;
		}
	},
	@SerializedName("order_add_change_vehicle")
	ADD_OR_CHANGE_VEHICLE {
		@Override
		public int getEventName() {
			return R.string.analytics_event_name_add_change_vehicle;
		}
	},
	@SerializedName("order_continue_vehicle_details")
	CONTINUE_VEHICLE_DETAILS {
		@Override
		public int getEventName() {
			return R.string.analytics_event_name_continue_to_vehicle_details;
		}
	},
	@SerializedName("order_save_vehicle_details")
	SAVE_VEHICLE_DETAILS {
		@Override
		public int getEventName() {
			return R.string.analytics_event_name_save_vehicle_details;
		}
	},
	/**
	 * References must use the constant name as it stands, SElECT_TAKEOUT_PICKUP_TYPE, while its
	 * JSON value is "select_takeout_pickup_type".
	 */
	@SerializedName("select_takeout_pickup_type")
	SElECT_TAKEOUT_PICKUP_TYPE {
		@Override
		public int getEventName() {
			return R.string.analytics_event_select_takeout_pickup_type;
		}
	},
	@SerializedName("view_track_delivery_order")
	VIEW_TRACK_DELIVERY_ORDER {
		@Override
		public int getEventName() {
			return R.string.analytics_event_view_track_delivery_order;
		}
	},
	@SerializedName("android_background_location_granted")
	ANDROID_BACKGROUND_LOCATION_GRANTED {
		@Override
		public int getEventName() {
			return R.string.analytics_event_android_background_location_granted;
		}
	},
	/**
	 * From here the JSON values reuse the resource field names, so
	 * "analytics_event_view_foodspot_marketing_page" is both the annotation and the R.string name.
	 * The two stay independent, so renaming a resource does not change the JSON.
	 */
	@SerializedName("analytics_event_view_foodspot_marketing_page")
	VIEW_FOODSPOT_MARKETING_PAGE {
		@Override
		public int getEventName() {
			return R.string.analytics_event_view_foodspot_marketing_page;
		}
	},
	@SerializedName("analytics_event_confirm_foodspot_code")
	CONFIRM_FOODSPOT_CODE {
		@Override
		public int getEventName() {
			return R.string.analytics_event_confirm_foodspot_code;
		}
	},
	/**
	 * The JSON value "analytics_event_name_select_reorder" likewise matches its resource field
	 * name.
	 */
	@SerializedName("analytics_event_name_select_reorder")
	SELECT_REORDER {
		@Override
		public int getEventName() {
			return  R.string.analytics_event_name_select_reorder;
		}
	},
	/**
	 * Last constant; the semicolon after its body closes the constant list before the enum-level
	 * methods, so a new constant must go before that semicolon.
	 */
	@SerializedName("analytics_event_select_previously_used_foodspot")
	SELECT_PREVIOUSLY_USED_FOODSPOT {
		@Override
		public int getEventName() {
			return  R.string.analytics_event_select_previously_used_foodspot;
		}
	};

    /**
     * Every constant above overrides this, so the throw fires only for a constant added without
     * its own getEventName.
     */
    @Override
    public int getEventName() {
        throw new RuntimeException("getEventName() method not implemented!");
    }

    /**
     * Default for all but the seven COMMERCE overrides; a new constant gets OTHER unless it
     * overrides this.
     */
    @Override
    public EventType getEventType() {
        return EventType.OTHER;
    }
}

/*
 * Lists the account and profile analytics events. Gson's SerializedName ties each event to a JSON
 * name, and each event's own getEventName override ties it to a string resource id. The enum-level
 * getEventName throws, so every constant needs its own override. All current constants have one,
 * and a constant added without one fails the first time its name is asked for. All constants
 * inherit getEventType as OTHER except SUBMIT_DEMOGRAPHIC_DATA and UPDATE_ACCOUNT_INFO, which
 * override it to return PROFILE.
 */
package com.dorrifen.menuwhite.models.analytics.type;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.models.analytics.EventType;

/**
 * Account and profile events. Only the events that carry user attributes are in the PROFILE
 * category; the rest are OTHER.
 */
public enum ProfileType implements IType {
    /**
     * Gson reads and writes this constant as the annotated string, not the constant name. Renaming
     * the constant leaves the JSON unchanged, but editing the string stops old JSON from matching.
     */
    @SerializedName("profile_account_info")
    ACCOUNT_INFO {
        @Override
        public int getEventName() {
            // Returns an R.string id, not text; a caller turns it into the event name through
            // Resources.
            return R.string.analytics_event_name_account_info;
        }
    },
    @SerializedName("profile_additional_about_field")
    ADDITIONAL_ABOUT_FIELD {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_additional_about_field;
        }
    },
    @SerializedName("profile_add_payment_method_success")
    ADD_PAYMENT_METHOD_SUCCESS {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_add_payment_method_success;
        }
    },
    @SerializedName("profile_card_camera_captured")
    CARD_CAMERA_CAPTURED {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_card_camera_captured;
        }
    },
    /**
     * JSON names all share the "profile_" prefix followed by the event in lower snake case.
     */
    @SerializedName("profile_code_wrong_or_expired")
    CODE_WRONG_OR_EXPIRED {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_code_wrong_or_expired;
        }
    },
    @SerializedName("profile_complete_account_creation")
    COMPLETE_ACCOUNT_CREATION {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_complete_account_creation;
        }
    },
    @SerializedName("profile_complete_sign_in")
    COMPLETE_SIGN_IN {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_complete_sign_in;
        }
    },
    @SerializedName("profile_contact")
    CONTACT {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_contact;
        }
    },
    @SerializedName("profile_continue_onboarding")
    CONTINUE_ONBOARDING {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_continue_onboarding;
        }
    },
    @SerializedName("profile_continue_opt_in")
    CONTINUE_OPT_IN {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_continue_opt_in;
        }
    },
    @SerializedName("profile_delete_account")
    DELETE_ACCOUNT {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_delete_account;
        }
    },
    @SerializedName("profile_delete_payment_method_success")
    DELETE_PAYMENT_METHOD_SUCCESS {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_delete_payment_method_success;
        }
    },
    @SerializedName("profile_email_input_error")
    EMAIL_INPUT_ERROR {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_email_input_error;
        }
    },
    /**
     * The constant name and the serialized name are spelled differently. Java code refers to
     * EMAIL_SING_IN, while JSON carries "profile_email_sign_in".
     */
    @SerializedName("profile_email_sign_in")
    EMAIL_SING_IN {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_email_sign_in;
        }
    },
    @SerializedName("profile_follow_on_social")
    FOLLOW_ON_SOCIAL {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_follow_on_social;
        }
    },
    @SerializedName("profile_manage_location")
    MANAGE_LOCATION {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_manage_location;
        }
    },
    @SerializedName("profile_manage_notifications")
    MANAGE_NOTIFICATIONS {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_manage_notifications;
        }
    },
    @SerializedName("profile_open_device_settings")
    OPEN_DEVICE_SETTINGS {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_open_device_settings;
        }
    },
    @SerializedName("profile_select_create_account_or_login")
    SELECT_CREATE_ACCOUNT_OR_LOGIN {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_select_create_account_or_login;
        }
    },
    @SerializedName("profile_select_receipt")
    SELECT_RECEIPT {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_select_receipt;
        }
    },
    @SerializedName("profile_send_general_feedback")
    SEND_GENERAL_FEEDBACK {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_send_general_feedback;
        }
    },
    @SerializedName("profile_share")
    SHARE {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_share;
        }
    },
    @SerializedName("profile_sign_out")
    SIGN_OUT {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_sign_out;
        }
    },
    @SerializedName("profile_submit_code")
    SUBMIT_CODE {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_submit_code;
        }
    },
    /**
     * One of the two events that carry user attributes, so it also overrides getEventType.
     */
    @SerializedName("profile_submit_demographic_data")
    SUBMIT_DEMOGRAPHIC_DATA {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_submit_demographic_data;
        }

        // This override puts the event in the PROFILE category; without it the event would fall
        // back to OTHER.
        @Override
        public EventType getEventType() {
            return EventType.PROFILE;
        }
    },
    @SerializedName("profile_turn_on_location")
    TURN_ON_LOCATION {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_turn_on_location;
        }
    },
    /**
     * The second event that overrides getEventType.
     */
    @SerializedName("profile_update_account_info")
    UPDATE_ACCOUNT_INFO {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_update_account_info;
        }

        // Same PROFILE override as for SUBMIT_DEMOGRAPHIC_DATA; both must stay in step if
        // categories change.
        @Override
        public EventType getEventType() {
            return EventType.PROFILE;
        }
    },
    @SerializedName("profile_view_create_account_or_login_overlay")
    VIEW_CREATE_ACCOUNT_OR_LOGIN_OVERLAY {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_view_create_account_or_login_overlay;
        }
    },
    @SerializedName("profile_view_general_feedback")
    VIEW_GENERAL_FEEDBACK {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_view_general_feedback;
        }
    },
    @SerializedName("profile_view_legal_link")
    VIEW_LEGAL_LINK {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_view_legal_link;
        }
    },
    @SerializedName("profile_view_payment_methods")
    VIEW_PAYMENT_METHODS {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_view_payment_methods;
        }
    },
    @SerializedName("profile_view_receipts")
    VIEW_RECEIPTS {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_view_receipts;
        }
    },
    @SerializedName("profile_view_social_networks")
    VIEW_SOCIAL_NETWORKS {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_view_social_networks;
        }
    };

    /**
     * Reached only by a constant with no getEventName body of its own. Every constant above
     * defines one, so this can run only for a newly added constant that lacks it.
     */
    @Override
    public int getEventName() {
        // The exception is unchecked, so nothing forces callers to handle it; it surfaces at the
        // call site at runtime.
        throw new RuntimeException("getEventName() method not implemented!");
    }

    /**
     * Category for every constant without its own getEventType; here that is all but two.
     */
    @Override
    public EventType getEventType() {
        return EventType.OTHER;
    }
}

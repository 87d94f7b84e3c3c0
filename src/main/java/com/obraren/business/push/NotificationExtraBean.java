/*
 * Holds the custom fields of a push notification: its type, a value and a message id. The is- and
 * need- checks compare the type with the constants. isScheme accepts both scheme types, and
 * needReport accepts only the report type. An unknown or null type fails every check.
 */
package com.obraren.business.push;

/**
 * A push notification's custom fields: its type and value. A scheme type names a scheme for the
 * app to open (its value); the report type also asks for the opening to be reported; the push
 * extras type carries data for the app.
 */
public class NotificationExtraBean {

    public static final String TYPE_SCHEME = "scheme";
    public static final String TYPE_SCHEME_REPORT = "scheme_report";
    public static final String TYPE_PUSH_EXTRAS = "push_extras";

    private String type;
    private String value;
    /**
     * Carried along with type and value. No check in this class reads it.
     */
    private String msgId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public boolean isScheme() {
        // Both scheme types count, so a reporting notification is still opened as a scheme.
        return TYPE_SCHEME.equals(type) || TYPE_SCHEME_REPORT.equals(type);
    }

    public boolean needReport() {
        return TYPE_SCHEME_REPORT.equals(type);
    }

    public boolean isPushExtrasType() {
        return TYPE_PUSH_EXTRAS.equals(type);
    }

    /**
     * Returns the same field as getValue, read as a scheme when isScheme holds.
     */
    public String getScheme() {
        return value;
    }
}

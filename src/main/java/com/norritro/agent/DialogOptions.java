package com.norritro.agent;

/**
 * The texts of the send-report prompt and which of its buttons show.
 */
class DialogOptions {
    final String title;
    final String message;
    final String sendTitle;
    final boolean showCancelButton;
    final String cancelTitle;
    final boolean showAlwaysSendButton;
    final String alwaysSendTitle;

    DialogOptions(String title, String message, String sendTitle, boolean showCancelButton, String cancelTitle,
            boolean showAlwaysSendButton, String alwaysSendTitle) {
        this.title = title;
        this.message = message;
        this.sendTitle = sendTitle;
        this.showCancelButton = showCancelButton;
        this.cancelTitle = cancelTitle;
        this.showAlwaysSendButton = showAlwaysSendButton;
        this.alwaysSendTitle = alwaysSendTitle;
    }
}

package com.norritro.agent;

import java.util.List;

/**
 * Sends stored tag hits.
 */
interface Uploader {
    /** False while nothing can be sent, such as without a network. */
    boolean isReady();

    void upload(List<Sample> samples);
}

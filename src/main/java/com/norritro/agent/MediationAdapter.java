package com.norritro.agent;

/**
 * A legacy mediation adapter; AdapterFactory wraps it in a MediationAdapterWrapper.
 */
@Deprecated
public interface MediationAdapter<ADDITIONAL_PARAMETERS extends AdditionalParams, SERVER_PARAMETERS extends AnnotatedParams> {

    /** Releases the adapter. */
    void initialize();

    Class<ADDITIONAL_PARAMETERS> getExtrasType();

    Class<SERVER_PARAMETERS> getServerParametersType();
}

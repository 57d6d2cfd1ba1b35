package com.norritro.agent;

/**
 * Names of the attributes of a container's function calls.
 */
enum ArgumentKey {
    NAME, TYPE, SOURCE_ARG, QUERY_PARAMETER, TOKEN_ARG, PATH_ARG, PARAM_ARG, INPUT, PATTERN,
    IGNORE_CASE, GROUP, ARG0, ARG1
}

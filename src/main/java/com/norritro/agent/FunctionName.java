package com.norritro.agent;

/**
 * Names of the functions that a container's calls may name in their type attribute.
 */
enum FunctionName {
    PARAM_KEY, LANGUAGE, PROVIDER, REFERRER, SECURE_SETTING, SCREEN_RESOLUTION, REGEX_EXTRACT,
    LESS_THAN, LESS_EQUALS, REGEX_MATCH, PAGE_KEY
}

/*
 * Tests whether a regex pattern occurs anywhere in an input string, supplying BaseMatchFunction's
 * match test, with an optional case-insensitive flag.
 */
package com.norritro.agent;

import com.norritro.agent.ValueTypes.JsonValue;

import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

class RegexMatchFunction extends BaseMatchFunction {
  private static final String FUNCTION_NAME = FunctionName.REGEX_MATCH.toString();
  private static final String CASE_INSENSITIVE_ARG = ArgumentKey.IGNORE_CASE.toString();

  public RegexMatchFunction() {
    super(FUNCTION_NAME);
  }

  @Override protected boolean matches(String input, String pattern,
      Map<String, JsonValue> arguments) {

    int flags = Pattern.UNICODE_CASE;
    if (ValueUtils.valueToBoolean(arguments.get(CASE_INSENSITIVE_ARG))) {
      flags |= Pattern.CASE_INSENSITIVE;
    }

    try {
      // find succeeds on a match anywhere, so "ab" matches "xaby"; a whole-string match needs ^
      // and $. A pattern that fails to compile gives false.
      return Pattern.compile(pattern, flags).matcher(input).find();
    } catch (PatternSyntaxException pse) {
      // do nothing, we just bail
    }
    return false;
  }
}

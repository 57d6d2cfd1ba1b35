/*
 * Pulls one capture group out of the first regex match found in an input string, as a rule
 * function built with the input and pattern argument keys. Optional arguments set case-insensitive
 * matching and the group index. A missing input or pattern, a bad group, no match or an invalid
 * pattern all give the default value rather than an error.
 */
package com.norritro.agent;

import com.norritro.agent.ValueTypes.JsonValue;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

class RegexExtractFunction extends Rule2 {
  private static final String FUNCTION_NAME = FunctionName.REGEX_EXTRACT.toString();

  private static final String INPUT_ARG = ArgumentKey.INPUT.toString();
  private static final String PATTERN_ARG = ArgumentKey.PATTERN.toString();
  private static final String CASE_INSENSITIVE_ARG = ArgumentKey.IGNORE_CASE.toString();
  private static final String GROUP_ARG = ArgumentKey.GROUP.toString();

  public RegexExtractFunction() {
    super(FUNCTION_NAME, INPUT_ARG, PATTERN_ARG);
  }

  @Override public JsonValue evaluate(Map<String, JsonValue> arguments) {
    JsonValue inputValue = arguments.get(INPUT_ARG);
    JsonValue patternValue = arguments.get(PATTERN_ARG);
    // Null and the default value are both treated as absent; the check compares against the
    // default value by identity.
    if (inputValue == null || inputValue == ValueUtils.getDefaultValue()) return ValueUtils.getDefaultValue();
    if (patternValue == null || patternValue == ValueUtils.getDefaultValue()) return ValueUtils.getDefaultValue();

    // UNICODE_CASE only has an effect together with CASE_INSENSITIVE, where it makes case folding
    // Unicode-aware instead of ASCII-only.
    int flags = Pattern.UNICODE_CASE;
    JsonValue caseInsensitiveValue = arguments.get(CASE_INSENSITIVE_ARG);
    if (ValueUtils.valueToBoolean(caseInsensitiveValue)) {
      flags |= Pattern.CASE_INSENSITIVE;
    }

    // Group 1 is the first capturing group; an explicit 0 selects the whole match.
    int group = 1;
    JsonValue groupValue = arguments.get(GROUP_ARG);
    if (groupValue != null) {
      Long groupIndexJV = ValueUtils.valueToLong(groupValue);
      if (groupIndexJV == ValueUtils.getDefaultLong()) return ValueUtils.getDefaultValue();
      group = groupIndexJV.intValue();
      if (group < 0) return ValueUtils.getDefaultValue();
    }

    try {
      String input = ValueUtils.valueToString(inputValue);
      String pattern = ValueUtils.valueToString(patternValue);

      String result = null;
      Matcher matcher = Pattern.compile(pattern, flags).matcher(input);
      // Example: pattern "id=(\d+)" on "x id=42 y" gives "42". Group 2 exceeds groupCount 1, so
      // the result stays null. An optional group that did not take part in the match also returns
      // null.
      if (matcher.find() && matcher.groupCount() >= group) {
        result = matcher.group(group);
      }

      return result == null ? ValueUtils.getDefaultValue() : ValueUtils.objectToValue(result);
    } catch (PatternSyntaxException pse) {
      // do nothing, we just bail
    }
    // Reached only when the pattern fails to compile.
    return ValueUtils.getDefaultValue();
  }

  @Override public boolean isRequired() {
    return true;
  }
}

/*
 * Filter that matches a sequence only when its equals accepts the stored pattern, so a
 * StringBuilder with the same text does not match.
 */
package com.norritro.agent;

 final class ExactMatcher implements Filters2.Filter2 {
   final String pattern;

   ExactMatcher(String pattern1) {
      this.pattern = pattern1;
   }

   @Override
   public boolean matches(CharSequence value) {
      return value.equals(this.pattern);
   }
}

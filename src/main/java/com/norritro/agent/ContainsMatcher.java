/*
 * Filter that hands each tested sequence, together with the stored pattern, to Filters2.contains
 * and returns its answer.
 */
package com.norritro.agent;

 final class ContainsMatcher implements Filters2.Filter2 {
   final String pattern;

   ContainsMatcher(String pattern1) {
      this.pattern = pattern1;
   }

   @Override
   public boolean matches(CharSequence value) {
      return Filters2.contains(value, this.pattern);
   }
}

/*
 * Holds one attribute key with an untyped value; Lombok generates constructor, getters, equality
 * and toString.
 */
package com.dorvenia.sadakplay.external.analytics;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter @EqualsAndHashCode @ToString @AllArgsConstructor
public class NameValuePair {
  String key;
  Object value;
}

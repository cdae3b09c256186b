/*
 * Token kinds and their display strings for the search syntax. Each kind is its index in
 * tokenImage; for example, AND is 15 and tokenImage[15] is "*".
 */
package com.midator.queryparser.profession;

public interface SearchParserConstants {

  int EOF = 0;
  int _ESCAPED_CHAR = 5;
  int _TERM_START_CHAR = 6;
  int _TERM_CHAR = 7;
  int _WHITESPACE = 8;
  int _DIGIT = 9;
  int _ADV_FIELD_NAME = 10;
  int FIELD_NAME = 12;
  int FIELD_YEAR = 13;
  int CHANNEL_NAME = 14;
  int AND = 15;
  int OR = 16;
  int NOT = 17;
  int EXPRESSION_AND = 18;
  int EXPRESSION_OR = 19;
  int EXPRESSION_NOT = 20;
  int LPAREN = 21;
  int RPAREN = 22;
  int TERM = 23;
  int PHRASE_TERM = 24;
  int UNRULY_TERM = 25;

  /**
   * DEFAULT and Range use their own numbering and are not indexes into tokenImage.
   */
  int DEFAULT = 0;
  int Range = 1;

  /**
   * Kinds 1 to 4 and kind 11 have images but no named constant.
   */
  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\r\"",
    "\"\\t\"",
    "\"\\n\"",
    "<_ESCAPED_CHAR>",
    "<_TERM_START_CHAR>",
    "<_TERM_CHAR>",
    "<_WHITESPACE>",
    "<_DIGIT>",
    "<_ADV_FIELD_NAME>",
    "<token of kind 11>",
    "<FIELD_NAME>",
    "<FIELD_YEAR>",
    "<CHANNEL_NAME>",
    "\"*\"",
    "\"|\"",
    "\"-\"",
    "\"AND\"",
    "\"OR\"",
    "\"NOT\"",
    "\"(\"",
    "\")\"",
    "<TERM>",
    "<PHRASE_TERM>",
    "<UNRULY_TERM>",
  };

}

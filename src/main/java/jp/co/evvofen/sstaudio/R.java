package jp.co.evvofen.sstaudio;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
  private R() {}
}

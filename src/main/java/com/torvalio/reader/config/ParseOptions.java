package com.torvalio.reader.config;

/**
 * Options handed along to the model's type nodes; there are none to set yet.
 */
public class ParseOptions {
}

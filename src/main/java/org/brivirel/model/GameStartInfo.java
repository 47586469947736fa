/*
 * Empty serializable type with no fields, so it carries no data.
 */
package org.brivirel.model;

import java.io.Serializable;

public class GameStartInfo implements Serializable {
}

/*
 * Declares an empty manager class with no fields or methods.
 */
package com.jalvodor.active.db;

public class DatabaseManager {
}

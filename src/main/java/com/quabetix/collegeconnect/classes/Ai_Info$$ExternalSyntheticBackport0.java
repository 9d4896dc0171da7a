package com.quabetix.collegeconnect.classes;

/**
 * Empty final class with no fields or methods; nothing here runs.
 */
public final class Ai_Info$$ExternalSyntheticBackport0 {
}

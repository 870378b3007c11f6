package com.valvato.app.rosegal.push

// Retry counts of the push statistics requests
var clickRetries: Int = 0
/**
 * These live in process memory, so a process restart resets them.
 */
var displayRetries: Int = 0
var syncRetries: Int = 0

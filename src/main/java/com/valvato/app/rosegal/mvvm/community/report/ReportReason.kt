package com.valvato.app.rosegal.mvvm.community.report

/**
 * One reason that a user can pick when reporting a review, as the report-reason list gives it.
 */
class ReportReason(val content: String? = null)

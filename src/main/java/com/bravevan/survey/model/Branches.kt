/*
 * Declares an empty class with no fields or members.
 */
package com.bravevan.survey.model

class Branches

/*
 * Declares an empty class holding no fields, arguments or methods.
 */
package com.obnotec.zliot.data.model

class TarotTodayHoroscopeConfirmRequest

/*
 * Feeds hand-written JSON to the Gson instance that RetrofitClient builds and checks how it
 * coerces mismatched types. It turns strings into numbers and numbers into strings. It reads
 * numbers and words as booleans. It reads objects and mixed arrays where a list is declared. parse
 * builds a TypeToken from the reified type, so generic targets such as
 * BaseResponse<HomeRecommendItem> keep their type argument.
 */
package com.obnotec.zliot.data

import com.google.gson.reflect.TypeToken
import com.obnotec.zliot.data.model.APPBalanceDetailResponse
import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.ScoreGoodsInfo
import com.obnotec.zliot.data.network.HomeRecommendItem
import com.obnotec.zliot.data.network.RetrofitClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The backend's loose JSON shapes as RetrofitClient's own Gson reads them. */
@RunWith(RobolectricTestRunner::class)
class RetrofitClientGsonTest {
    private val gson = RetrofitClient.getGson()

    /**
     * Inline and reified, so T's full generic type reaches Gson; a plain Class object would lose
     * the type argument.
     */
    private inline fun <reified T> parse(json: String): T = gson.fromJson(json, object : TypeToken<T>() {}.type)

    @Test
    fun numbersAndTextCrossOver() {
        val goods = parse<ScoreGoodsInfo>(
            """{"id":"42","goodsName":1001,"settlement":"2","showMinPrice":"9.9","showMaxScore":"","showLinePrice":null}"""
        )
        // The quoted "42" reads as the Long 42, and the number 1001 reads as the text "1001".
        assertEquals(42L, goods.id)
        assertEquals("1001", goods.goodsName)
        assertEquals(2, goods.settlement)
        assertEquals(9.9, goods.showMinPrice, 0.0)
        // Blank text reads as 0, an unparseable one too.
        assertEquals(0, goods.showMaxScore)
        // Non-numeric text falls back to 0 instead of failing the whole parse.
        assertEquals(0, parse<ScoreGoodsInfo>("""{"stock":"很多"}""").stock)
        // Unlike blank text, a JSON null for this field stays null rather than becoming 0.
        assertNull(goods.showLinePrice)
        // Text fields never come back null or as an object.
        assertEquals("", parse<ScoreGoodsInfo>("""{"goodsName":null}""").goodsName)
        assertEquals("", parse<ScoreGoodsInfo>("""{"goodsName":{"a":1}}""").goodsName)
    }

    @Test
    fun booleansFromNumbersAndText() {
        // Among numbers, 1 reads as true and 2 as false. Among words, "yes" is true while "0" and
        // "false" are false. A JSON null keeps null.
        assertEquals(true, parse<APPBalanceDetailResponse>("""{"hasBalanceConfig":1}""").hasBalanceConfig)
        assertEquals(false, parse<APPBalanceDetailResponse>("""{"hasBalanceConfig":2}""").hasBalanceConfig)
        assertEquals(true, parse<APPBalanceDetailResponse>("""{"hasBalanceConfig":"yes"}""").hasBalanceConfig)
        assertEquals(false, parse<APPBalanceDetailResponse>("""{"hasBalanceConfig":"0"}""").hasBalanceConfig)
        assertEquals(false, parse<APPBalanceDetailResponse>("""{"hasBalanceConfig":"false"}""").hasBalanceConfig)
        assertNull(parse<APPBalanceDetailResponse>("""{"hasBalanceConfig":null}""").hasBalanceConfig)
    }

    @Test
    fun fullReductionListToleratesRefObjects() {
        val item = parse<BaseResponse<HomeRecommendItem>>(
            """{"status":"0","msg":"ok","data":{"id":"g1","fullReductionList":{"${'$'}ref":"${'$'}.data[0]"}}}"""
        )
        assertEquals(0, item.status)
        assertTrue(item.data!!.fullReductionList!!.isEmpty())
        assertTrue(parse<HomeRecommendItem>("""{"fullReductionList":{}}""").fullReductionList!!.isEmpty())
        // The null and "x" entries are dropped, so only the object survives, with "100" read as
        // 100.0.
        val list = parse<HomeRecommendItem>("""{"fullReductionList":[{"fullMoney":"100","reductionMoney":10},null,"x"]}""")
            .fullReductionList!!
        assertEquals(1, list.size)
        assertEquals(100.0, list[0].fullMoney, 0.0)
        assertEquals(10.0, list[0].reductionMoney, 0.0)
    }
}

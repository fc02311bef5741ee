/*
 * Serves a fixed, in-memory tree of provinces, their cities and each city's districts, where every
 * node holds a six-digit code and a Chinese name. Every query walks the private provinces list
 * with a linear find, so the first match wins and results come back in declaration order, not
 * sorted by code. Lookups go top-down: a province code, typically obtained from getProvinceCode
 * with a chosen name, scopes getCityNames and getCityCode, and that pair of codes then scopes
 * getDistrictNames and getDistrictCode. Unknown codes or names never throw; list queries fall back
 * to an empty list and code queries to null.
 */
package com.obnotec.zliot.data.model

/**
 * 中国省市区数据
 * 简化版，包含常用城市数据
 */
object ChinaAddressData {
    
    // 常用地区数据（简化版）
    private val provinces = listOf(
        ProvinceData("110000", "北京市", listOf(
            CityData("110100", "北京市", listOf(
                DistrictData("110101", "东城区"),
                DistrictData("110102", "西城区"),
                DistrictData("110105", "朝阳区"),
                DistrictData("110106", "丰台区"),
                DistrictData("110107", "石景山区"),
                DistrictData("110108", "海淀区"),
                DistrictData("110109", "门头沟区"),
                DistrictData("110111", "房山区"),
                DistrictData("110112", "通州区"),
                DistrictData("110113", "顺义区"),
                DistrictData("110114", "昌平区"),
                DistrictData("110115", "大兴区"),
                DistrictData("110116", "怀柔区"),
                DistrictData("110117", "平谷区"),
                DistrictData("110118", "密云区"),
                DistrictData("110119", "延庆区")
            ))
        )),
        ProvinceData("310000", "上海市", listOf(
            CityData("310100", "上海市", listOf(
                DistrictData("310101", "黄浦区"),
                DistrictData("310104", "徐汇区"),
                DistrictData("310105", "长宁区"),
                DistrictData("310106", "静安区"),
                DistrictData("310107", "普陀区"),
                DistrictData("310109", "虹口区"),
                DistrictData("310110", "杨浦区"),
                DistrictData("310112", "闵行区"),
                DistrictData("310113", "宝山区"),
                DistrictData("310114", "嘉定区"),
                DistrictData("310115", "浦东新区"),
                DistrictData("310116", "金山区"),
                DistrictData("310117", "松江区"),
                DistrictData("310118", "青浦区"),
                DistrictData("310120", "奉贤区"),
                DistrictData("310151", "崇明区")
            ))
        )),
        ProvinceData("440000", "广东省", listOf(
            CityData("440100", "广州市", listOf(
                DistrictData("440103", "荔湾区"),
                DistrictData("440104", "越秀区"),
                DistrictData("440105", "海珠区"),
                DistrictData("440106", "天河区"),
                DistrictData("440111", "白云区"),
                DistrictData("440112", "黄埔区"),
                DistrictData("440113", "番禺区"),
                DistrictData("440114", "花都区"),
                DistrictData("440115", "南沙区"),
                DistrictData("440117", "从化区"),
                DistrictData("440118", "增城区")
            )),
            CityData("440300", "深圳市", listOf(
                DistrictData("440303", "罗湖区"),
                DistrictData("440304", "福田区"),
                DistrictData("440305", "南山区"),
                DistrictData("440306", "宝安区"),
                DistrictData("440307", "龙岗区"),
                DistrictData("440308", "盐田区"),
                DistrictData("440309", "龙华区"),
                DistrictData("440310", "坪山区"),
                DistrictData("440311", "光明区")
            )),
            CityData("440400", "珠海市", listOf(
                DistrictData("440402", "香洲区"),
                DistrictData("440403", "斗门区"),
                DistrictData("440404", "金湾区")
            )),
            CityData("440600", "佛山市", listOf(
                DistrictData("440604", "禅城区"),
                DistrictData("440605", "南海区"),
                DistrictData("440606", "顺德区"),
                DistrictData("440607", "三水区"),
                DistrictData("440608", "高明区")
            )),
            CityData("441900", "东莞市", listOf(
                DistrictData("441900", "东莞市")
            )),
            CityData("442000", "中山市", listOf(
                DistrictData("442000", "中山市")
            ))
        )),
        ProvinceData("330000", "浙江省", listOf(
            CityData("330100", "杭州市", listOf(
                DistrictData("330102", "上城区"),
                DistrictData("330105", "拱墅区"),
                DistrictData("330106", "西湖区"),
                DistrictData("330108", "滨江区"),
                DistrictData("330109", "萧山区"),
                DistrictData("330110", "余杭区"),
                DistrictData("330111", "富阳区"),
                DistrictData("330112", "临安区"),
                DistrictData("330122", "桐庐县"),
                DistrictData("330127", "淳安县"),
                DistrictData("330182", "建德市")
            )),
            CityData("330200", "宁波市", listOf(
                DistrictData("330203", "海曙区"),
                DistrictData("330205", "江北区"),
                DistrictData("330206", "北仑区"),
                DistrictData("330211", "镇海区"),
                DistrictData("330212", "鄞州区"),
                DistrictData("330213", "奉化区"),
                DistrictData("330225", "象山县"),
                DistrictData("330226", "宁海县"),
                DistrictData("330281", "余姚市"),
                DistrictData("330282", "慈溪市")
            )),
            CityData("330300", "温州市", listOf(
                DistrictData("330302", "鹿城区"),
                DistrictData("330303", "龙湾区"),
                DistrictData("330304", "瓯海区"),
                DistrictData("330305", "洞头区"),
                DistrictData("330324", "永嘉县"),
                DistrictData("330326", "平阳县"),
                DistrictData("330327", "苍南县"),
                DistrictData("330328", "文成县"),
                DistrictData("330329", "泰顺县"),
                DistrictData("330381", "瑞安市"),
                DistrictData("330382", "乐清市")
            ))
        )),
        ProvinceData("320000", "江苏省", listOf(
            CityData("320100", "南京市", listOf(
                DistrictData("320102", "玄武区"),
                DistrictData("320104", "秦淮区"),
                DistrictData("320105", "建邺区"),
                DistrictData("320106", "鼓楼区"),
                DistrictData("320111", "浦口区"),
                DistrictData("320113", "栖霞区"),
                DistrictData("320114", "雨花台区"),
                DistrictData("320115", "江宁区"),
                DistrictData("320116", "六合区"),
                DistrictData("320117", "溧水区"),
                DistrictData("320118", "高淳区")
            )),
            CityData("320500", "苏州市", listOf(
                DistrictData("320505", "虎丘区"),
                DistrictData("320506", "吴中区"),
                DistrictData("320507", "相城区"),
                DistrictData("320508", "姑苏区"),
                DistrictData("320509", "吴江区"),
                DistrictData("320581", "常熟市"),
                DistrictData("320582", "张家港市"),
                DistrictData("320583", "昆山市"),
                DistrictData("320585", "太仓市")
            )),
            CityData("320200", "无锡市", listOf(
                DistrictData("320205", "锡山区"),
                DistrictData("320206", "惠山区"),
                DistrictData("320211", "滨湖区"),
                DistrictData("320213", "梁溪区"),
                DistrictData("320214", "新吴区"),
                DistrictData("320281", "江阴市"),
                DistrictData("320282", "宜兴市")
            ))
        )),
        ProvinceData("370000", "山东省", listOf(
            CityData("370100", "济南市", listOf(
                DistrictData("370102", "历下区"),
                DistrictData("370103", "市中区"),
                DistrictData("370104", "槐荫区"),
                DistrictData("370105", "天桥区"),
                DistrictData("370112", "历城区"),
                DistrictData("370113", "长清区"),
                DistrictData("370114", "章丘区"),
                DistrictData("370115", "济阳区"),
                DistrictData("370116", "莱芜区"),
                DistrictData("370117", "钢城区"),
                DistrictData("370124", "平阴县"),
                DistrictData("370126", "商河县")
            )),
            CityData("370200", "青岛市", listOf(
                DistrictData("370202", "市南区"),
                DistrictData("370203", "市北区"),
                DistrictData("370211", "黄岛区"),
                DistrictData("370212", "崂山区"),
                DistrictData("370213", "李沧区"),
                DistrictData("370214", "城阳区"),
                DistrictData("370215", "即墨区"),
                DistrictData("370281", "胶州市"),
                DistrictData("370283", "平度市"),
                DistrictData("370285", "莱西市")
            ))
        )),
        ProvinceData("410000", "河南省", listOf(
            CityData("410100", "郑州市", listOf(
                DistrictData("410102", "中原区"),
                DistrictData("410103", "二七区"),
                DistrictData("410104", "管城回族区"),
                DistrictData("410105", "金水区"),
                DistrictData("410106", "上街区"),
                DistrictData("410108", "惠济区"),
                DistrictData("410122", "中牟县"),
                DistrictData("410181", "巩义市"),
                DistrictData("410182", "荥阳市"),
                DistrictData("410183", "新密市"),
                DistrictData("410184", "新郑市"),
                DistrictData("410185", "登封市")
            )),
            CityData("410200", "开封市", listOf(
                DistrictData("410202", "龙亭区"),
                DistrictData("410203", "顺河回族区"),
                DistrictData("410204", "鼓楼区"),
                DistrictData("410205", "禹王台区"),
                DistrictData("410212", "祥符区"),
                DistrictData("410221", "杞县"),
                DistrictData("410222", "通许县"),
                DistrictData("410223", "尉氏县"),
                DistrictData("410225", "兰考县")
            ))
        ))
    )
    
    // 获取所有省份
    fun getProvinces(): List<ProvinceData> = provinces
    
    // 获取省份名称列表
    fun getProvinceNames(): List<String> = provinces.map { it.name }
    
    // 获取指定省份的城市
    fun getCityNames(provinceCode: String): List<String> {
        // A province code that is not in the table makes the safe-call chain yield null, which the
        // elvis operator turns into an empty list, so callers always get a list. Names keep
        // declaration order: "320000" gives 南京市, 苏州市, 无锡市, even though 无锡市 has the lower code
        // 320200.
        return provinces.find { it.code == provinceCode }?.cities?.map { it.name } ?: emptyList()
    }
    
    // 获取指定城市的区县
    fun getDistrictNames(provinceCode: String, cityCode: String): List<String> {
        // The city is searched only inside the matching province, so both codes must come from the
        // same branch of the tree. For example, "440000" with "330100" finds nothing because 杭州市
        // sits under 浙江省, not 广东省.
        val city = provinces.find { it.code == provinceCode }?.cities?.find { it.code == cityCode }
        // A missing province or city falls back to an empty list, as in getCityNames. Cities such
        // as 东莞市 ("441900") and 中山市 ("442000") hold a single district that reuses the city's own
        // code and name, so "440000" with "441900" gives ["东莞市"] rather than an empty list.
        return city?.districts?.map { it.name } ?: emptyList()
    }
    
    // 根据名称获取省份代码
    fun getProvinceCode(name: String): String? {
        // The match is on the exact full name, including its suffix, so "北京" returns null while
        // "北京市" returns "110000". The city 北京市 under that province has a different code, 110100,
        // and can only be reached through getCityCode.
        return provinces.find { it.name == name }?.code
    }
    
    // 根据名称获取城市代码
    fun getCityCode(provinceCode: String, name: String): String? {
        // The province is resolved by code first. A code with no match leaves province null, and
        // the safe calls on the next line then pass that null straight through as the result.
        val province = provinces.find { it.code == provinceCode }
        // Name matching is limited to the cities of this province, so getCityCode("110000", "北京市")
        // returns "110100" even though the province carries the same name. A name that is valid
        // under another province returns null here.
        return province?.cities?.find { it.name == name }?.code
    }
    
    // 根据名称获取区县代码
    fun getDistrictCode(provinceCode: String, cityCode: String, name: String): String? {
        // Scoping by province and then by city keeps repeated district names apart. For example,
        // 鼓楼区 exists as 320106 under 南京市 and as 410204 under 开封市, and each pair of codes returns
        // only its own entry.
        val province = provinces.find { it.code == provinceCode }
        // If either code misses, city is null and the function returns null without ever comparing
        // the district name.
        val city = province?.cities?.find { it.code == cityCode }
        // For single-district cities the returned code equals the city code. For example,
        // ("440000", "442000", "中山市") gives "442000".
        return city?.districts?.find { it.name == name }?.code
    }
}

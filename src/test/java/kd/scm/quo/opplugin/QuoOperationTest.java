/*
 * Runs operation plug-ins and validators end to end through HostRunner on bills written as JSON,
 * then checks both the messages and the stored bills. Each test writes its data with single
 * quotes, and run turns them into double quotes and loads them. run then executes the named
 * operation with the given plug-in or validator and flattens the reported messages into strings in
 * report order. stored reads a bill back from BusinessDataServiceHelper.STORE by entity and
 * position, to check what the run saved, changed or deleted.
 */
package kd.scm.quo.opplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.host.HostRunner;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scm.quo.opplugin.validator.QuoLadderPriceValidator;
import kd.scm.quo.opplugin.validator.QuoQuoteUnAuditValidator;

/**
 * Each job run through the host's operation run, on bills built here (single quotes stand for double).
 */
public class QuoOperationTest {
	/** User 100 quotes for supplier 1000 in organization 1; supplier 2000 is another's. */
	private static final String PARTNER = "'context':{'user':100,'ip':'127.0.0.1'},"
			+ "'bos_bizpartneruser':[{'id':1,'bizpartner':{'id':10},'user':{'id':100}}],"
			+ "'bd_supplier':[{'id':1000,'bizpartner':{'id':10},'createorg':{'id':1}},{'id':2000,'bizpartner':{'id':20},'createorg':{'id':1}}],";
	/**
	 * PAST and FUTURE are enddate members on either side of the current time, so a deadline check
	 * sees PAST as over and FUTURE as open.
	 */
	private static final String PAST = "'enddate':'2020-01-01 00:00:00'";
	private static final String FUTURE = "'enddate':'2999-01-01 00:00:00'";
	/**
	 * WHOLE starts with a comma so it can follow another member, as in FUTURE + WHOLE. It marks
	 * the quote as answering a whole inquiry, where submitRules expects every material row to be
	 * priced.
	 */
	private static final String WHOLE = ",'totalinquiry':true";
	/**
	 * GOOD is a fully priced row with rate 1 and an amount of 100, where 13 percent tax gives
	 * taxamount 113; UNPRICED has a tax rate but no price.
	 */
	private static final String GOOD = "{'quotecurr':{'id':1},'exrate':1,'taxprice':11.3,'taxrate':13,'amount':100,'taxamount':113}";
	private static final String UNPRICED = "{'taxrate':13}";

	/**
	 * Each message becomes level, space, bill number, colon and text, so expected strings must
	 * match that layout exactly, as in "Error Q2: ...".
	 */
	private static List<String> run(String json, Object start, String operation, String entity, OperateOption option)
			throws IOException {
		// Every single quote is replaced, so no test value may itself contain an apostrophe.
		HostRunner.load(json.replace('\'', '"'));
		OperationResult result = HostRunner.execute(start, operation, entity, option);
		List<String> messages = new ArrayList<>();
		for (OperateErrorInfo info : result.getAllErrorInfo()) {
			messages.add(info.getLevel() + " " + info.getBillNo() + ": " + info.getMessage());
		}
		return messages;
	}

	private static List<String> run(String json, Object start, String operation, String entity) throws IOException {
		return run(json, start, operation, entity, new OperateOption());
	}

	/**
	 * index is the position in the entity's stored list. STORE.get gives null for an entity with
	 * nothing stored, as the push test asserts, and stored then fails with a NullPointerException.
	 */
	private static DynamicObject stored(String entity, int index) {
		return BusinessDataServiceHelper.STORE.get(entity).get(index);
	}

	/** A quote of organization 1 with the given fields and material rows. */
	private static String quote(int id, int supplier, String fields, String... rows) {
		// fields is spliced in as raw JSON members, so it must not start with a comma and can
		// combine constants such as FUTURE + WHOLE. billno is "Q" plus the id, which the expected
		// messages name.
		return "{'id':" + id + ",'billno':'Q" + id + "','org':{'id':1},'supplier':{'id':" + supplier + "},'taxtype':'1'," + fields
				+ ",'materialentry':[" + String.join(",", rows) + "]}";
	}

	@Test
	public void pushMakesQuotesOnlyForAPartner() throws IOException {
		// INQ is of organization 1, where supplier 1000 of the user's partner was created; INQ2 is
		// of organization 2, where the user has no supplier.
		String inquiries = "'sou_inquiry':[{'id':7,'billno':'INQ','org':{'id':1}},{'id':8,'billno':'INQ2','org':{'id':2}}]}";
		OperateOption option = new OperateOption();
		// Only the context's user changes, to 999, while the partner row still names user 100. The
		// current user thus has no partner, both inquiries fail and no quote is created.
		String json = "{" + PARTNER.replace("'user':100", "'user':999") + inquiries;
		String noPartner = ": 无当前询价方的合作权限，请联系询价方维护后再报价。";
		assertEquals(Arrays.asList("Error INQ" + noPartner, "Error INQ2" + noPartner),
				run(json, new QuoInquiryToQuoteOp(), "push", "sou_inquiry", option));
		assertNull(BusinessDataServiceHelper.STORE.get("sou_quote"));

		// Run again as user 100, INQ converts and only INQ2 fails.
		assertEquals(Arrays.asList("Error INQ2" + noPartner), run("{" + PARTNER + inquiries, new QuoInquiryToQuoteOp(), "push", "sou_inquiry", option));
		assertEquals(1, BusinessDataServiceHelper.STORE.get("sou_quote").size());
		assertEquals("INQ", stored("sou_quote", 0).getString("billno"));
		// The option carries targetBillIds out of the run as text; [1] is the id of the one quote
		// created.
		assertEquals("[1]", option.getVariables().get("targetBillIds"));
	}

	@Test
	public void saveFillsQuoteCurrencyAndRates() throws IOException {
		// Quote 1 has these rows in order: currency 2 with no rate; no currency at all; rate 0;
		// rate 0 at scale 10; rate 6.5; currency 2 with entryquotation 0; and currency 3, for
		// which no bd_exrate row exists. The only rate row converts currency 2 into bill currency
		// 1 at 8. Quote 2 has no exchtype and one empty row.
		String json = "{'bd_exrate':[{'id':1,'curr':{'id':2},'tocurr':{'id':1},'exchtype':{'id':1},'effdate':'2020-01-01 00:00:00','rate':8}],"
				+ "'quo_quote':[{'id':1,'curr':{'id':1},'loccurr':{'id':1},'org':{'id':1},'exchtype':{'id':1},'materialentry':["
				+ "{'quotecurr':{'id':2}},{},{'quotecurr':{'id':2},'exrate':0},{'quotecurr':{'id':2},'exrate':0E-10},"
				+ "{'quotecurr':{'id':2},'exrate':6.5},{'quotecurr':{'id':2},'entryquotation':'0'},{'quotecurr':{'id':3}}]},{'id':2,'curr':{'id':1},'loccurr':{'id':1},'org':{'id':1},'materialentry':[{}]}]}";
		run(json, new QuoQuoteSaveOp(), "save", "quo_quote");
		List<Object> rates = new ArrayList<>();
		for (DynamicObject entry : stored("quo_quote", 0).getDynamicObjectCollection("materialentry")) {
			rates.add(entry.get("exrate"));
		}
		// Traced per row: a missing or zero rate, at any scale, becomes 8. The row with no
		// currency gets 1, and 6.5 is kept. entryquotation 0 gives the inverse, 1 / 8 = 0.125 at
		// scale 10. Currency 3 finds no rate and stays null.
		assertEquals(Arrays.asList(new BigDecimal("8"), BigDecimal.ONE, new BigDecimal("8"), new BigDecimal("8"), new BigDecimal("6.5"),
				new BigDecimal("0.1250000000"), null), rates);
		// A row with no quote currency takes currency 1, the bill and local currency here, also on
		// quote 2, which has no exchange type.
		assertEquals(1L, stored("quo_quote", 0).getDynamicObjectCollection("materialentry").get(1).getLong("quotecurr_id"));
		assertEquals(1L, stored("quo_quote", 1).getDynamicObjectCollection("materialentry").get(0).getLong("quotecurr_id"));
	}

	@Test
	public void submitStampsTheIpOfOwnQuotesOnly() throws IOException {
		// Q1 and Q2 differ only in supplier: 1000 belongs to the user's partner 10, and 2000
		// belongs to partner 20. The stamped IP comes from the context in PARTNER.
		String json = "{" + PARTNER + "'quo_quote':[" + quote(1, 1000, FUTURE + WHOLE, GOOD) + "," + quote(2, 2000, FUTURE + WHOLE, GOOD) + "]}";
		assertEquals(Arrays.asList("Error Q2: 当前用户无该供应商的报价权限。"), run(json, new QuoQuoteSubmitOp(), "submit", "quo_quote"));
		assertEquals("127.0.0.1", stored("quo_quote", 0).getString("ipaddress"));
		assertNull(stored("quo_quote", 1).get("ipaddress"));
	}

	@Test
	public void submitRules() throws IOException {
		// noRate is GOOD with a null rate, so the missing rate is that row's only fault.
		String noRate = GOOD.replace("'exrate':1", "'exrate':null");
		// Each quote breaks one rule. Q1 is past its deadline. Q2 answers a whole inquiry with one
		// unpriced row. Q3 does the same, but its priced row has no rate, and it gets only the
		// rate message. Q4 has no priced row. Q5, not whole, has a priced and an unpriced row,
		// which gives only a warning listing row 2.
		String json = "{" + PARTNER + "'quo_quote':[" + quote(1, 1000, PAST, GOOD) + "," + quote(2, 1000, FUTURE + WHOLE, GOOD, UNPRICED)
				+ "," + quote(3, 1000, FUTURE + WHOLE, noRate, UNPRICED) + "," + quote(4, 1000, FUTURE, UNPRICED) + ","
				+ quote(5, 1000, FUTURE, GOOD, UNPRICED) + "]}";
		// The rate message ends with the platform line separator, while the Q5 warning's lines end
		// with \n, so each expected text keeps its own ending.
		String rowError = "第1行汇率为空，请与采购商联系维护汇率关系。" + System.lineSeparator();
		assertEquals(Arrays.asList("Error Q1: 截止报价时间已过。", "Error Q2: 询价单是整单询价，必须对全部商品进行报价。", "Error Q3: " + rowError,
				"Error Q4: 请至少对一个商品进行有效报价。", "Warning Q5: 商品明细分录有商品未填税率(税率为0)或报价：\n第2行含税单价为空\n"),
				run(json, new QuoQuoteSubmitOp(), "submit", "quo_quote"));

		OperateOption option = new OperateOption();
		// With mobopvartaxrate set to 1, both the Q4 error and the Q5 warning disappear, while the
		// errors of Q1 to Q3 stay the same.
		option.setVariableValue("mobopvartaxrate", "1");
		assertEquals(Arrays.asList("Error Q1: 截止报价时间已过。", "Error Q2: 询价单是整单询价，必须对全部商品进行报价。", "Error Q3: " + rowError),
				run(json, new QuoQuoteSubmitOp(), "submit", "quo_quote", option));
	}

	@Test
	public void auditSetsStatusOnQuoteAndInquiry() throws IOException {
		// Each inquiry has one row for supplier 1000 in status A, and the string also closes the
		// inquiry's brace; a failed audit shows as A left on both sides.
		String row = ",'entryentity':[{'supplier':{'id':1000},'supentrystatus':'A'}]}";
		// I1 is open, I2 is past its deadline, I3 is in bizstatus E, I4 is already in round 2
		// while its quote is in round 1, and I5 is open. Quote Qn answers inquiry In.
		String json = "{" + PARTNER + "'sou_inquiry':[{'id':1,'billno':'I1','turns':1," + FUTURE + row + ",{'id':2,'billno':'I2','turns':1,"
				+ PAST + row + ",{'id':3,'billno':'I3','turns':1,'bizstatus':'E'," + FUTURE + row + ",{'id':4,'billno':'I4','turns':2,"
				+ FUTURE + row + ",{'id':5,'billno':'I5','turns':1," + FUTURE + row + "],'quo_quote':[";
		String[] openTypes = { "1", "1", "1", "1", "0" };
		for (int i = 1; i <= openTypes.length; i++) {
			json += (i > 1 ? "," : "") + quote(i, 1000, "'inquiryno':'I" + i + "','turns':1,'bizstatus':'A','opentype':'" + openTypes[i - 1] + "'");
		}
		// Q4's round mismatch is reported with the same deadline message as Q2.
		assertEquals(Arrays.asList("Error Q2: 询价单(I2)截止报价时间已过。", "Error Q3: 询价单(I3)项目状态“已终止”。", "Error Q4: 询价单(I4)截止报价时间已过。"),
				run(json + "]}", new QuoQuoteAuditOp(), "audit", "quo_quote"));
		// Only Q1 and Q5 pass: Q1, with opentype 1, ends as C, and Q5, with opentype 0, ends as B.
		// Each inquiry row ends with its quote's status.
		String[] statuses = { "C", "A", "A", "A", "B" };
		for (int i = 0; i < statuses.length; i++) {
			assertEquals(statuses[i], stored("quo_quote", i).getString("bizstatus"));
			assertEquals(statuses[i], stored("sou_inquiry", i).getDynamicObjectCollection("entryentity").get(0).getString("supentrystatus"));
		}
	}

	private static void assertDeletesQuotesAndTheirCostBills(QuoQuoteDeleteOp op) throws IOException {
		// Q1 uses cost items, Q2 does not, and Q3 is for supplier 2000, which the user may not
		// quote for. Each quote has one pbd_costquobill pointing at it.
		String json = "{" + PARTNER + "'quo_quote':[" + quote(1, 1000, "'enablecostitem':'1'") + ","
				+ quote(2, 1000, "'enablecostitem':'0'") + ","
				+ quote(3, 2000, "'enablecostitem':'1'") + "],"
				+ "'pbd_costquobill':[{'id':1,'quobillid':1},{'id':2,'quobillid':2},{'id':3,'quobillid':3}]}";
		assertEquals(Arrays.asList("Error Q3: 当前用户无该供应商的报价权限。"), run(json, op, "delete", "quo_quote"));
		assertEquals(1, BusinessDataServiceHelper.STORE.get("quo_quote").size());
		assertEquals(3L, stored("quo_quote", 0).getPkValue());
		// Q1 and Q2 are deleted but only Q1's cost bill goes: Q2's stays because its cost items
		// are off, and Q3's stays because Q3 is rejected and kept.
		assertEquals(2, BusinessDataServiceHelper.STORE.get("pbd_costquobill").size());
		assertEquals(2L, stored("pbd_costquobill", 0).getLong("quobillid"));
	}

	@Test
	public void deleteRemovesCostBillsOfCostItemQuotes() throws IOException {
		assertDeletesQuotesAndTheirCostBills(new QuoQuoteDeleteOp());
	}

	@Test
	public void costItemExtensionDeletesTheSame() throws IOException {
		assertDeletesQuotesAndTheirCostBills(new QuoQuoteDelete4CostItemOp());
	}

	@Test
	public void unauditBlockedByDeadlineOrNotLatestEntry() throws IOException {
		String latest = "{'entrystatus':'A'}";
		String notLatest = "{'entrystatus':'B'}";
		// Rows with entrystatus B are not the latest quote; no PARTNER data is loaded here.
		String json = "{'quo_quote':[" + quote(1, 1000, PAST, latest) + "," + quote(2, 1000, FUTURE, latest, notLatest, notLatest)
				+ "," + quote(3, 1000, PAST, notLatest) + "," + quote(4, 1000, FUTURE, latest) + "]}";
		// Q1 fails on the deadline. Q2 fails once although two of its rows are not latest. Q3
		// breaks both rules and gets the deadline message first. Q4 passes.
		assertEquals(Arrays.asList("Error Q1: 截止报价时间已过，不允许unaudit。", "Error Q2: 非本次最新报价，不允许unaudit。",
				"Error Q3: 截止报价时间已过，不允许unaudit。", "Error Q3: 非本次最新报价，不允许unaudit。"),
				run(json, new QuoQuoteUnAuditValidator(), "unaudit", "quo_quote"));
	}

	@Test
	public void ladderRowsMustJoinAndRise() throws IOException {
		// good joins at 10 and rises, gap leaves 10 to 20 uncovered, and inverted starts and ends
		// at 5.
		String good = "{'ladderentry':[{'qtyfrom':1,'qtyto':10},{'qtyfrom':10,'qtyto':100}]}";
		String gap = "{'ladderentry':[{'qtyfrom':1,'qtyto':10},{'qtyfrom':20,'qtyto':100}]}";
		String inverted = "{'ladderentry':[{'qtyfrom':5,'qtyto':5}]}";
		// Q1's empty second row has no ladder steps and passes, while Q3's failing row is its
		// second, so its message names row 2.
		String json = "{'quo_quote':[" + quote(1, 1000, FUTURE, good, "{}") + "," + quote(2, 1000, FUTURE, gap) + ","
				+ quote(3, 1000, FUTURE, good, inverted) + "]}";
		String message = "阶梯价格的数量区间不连续，或起始数量不小于截止数量。";
		assertEquals(Arrays.asList("Error Q2: 第1行" + message, "Error Q3: 第2行" + message),
				run(json, new QuoLadderPriceValidator(), "save", "quo_quote"));
	}
}

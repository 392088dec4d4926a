/*
 * Checks quote bills on submit: a passed quote deadline is an error, then the material entries are
 * checked. checkQuo counts rows with a positive tax-included price and collects hard errors for
 * those rows, fitNullValue builds warning text for missing prices or tax rates, and beforeSubmit
 * weighs both to choose one error or warning per bill. Both entry checks run on every bill even
 * when the deadline error was already added.
 */
package kd.scm.quo.opplugin.validator;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.servicehelper.TimeServiceHelper;

/**
 * 报价单提交校验器
 */
public class QuoQuoSubmitValidator extends AbstractValidator {

	@Override
	public String getEntityKey() {
		return this.entityKey;
	}

	@Override
	public void initializeConfiguration() {
		super.initializeConfiguration();
		this.entityKey = "quo_quote";
	}

	@Override
	public void validate() {
		for (ExtendedDataEntity rowDataEntity : this.getDataEntities()) {
			DynamicObject model = rowDataEntity.getDataEntity();
			Date enddate = model.getDate("enddate");
			if ((enddate != null) && enddate.before(TimeServiceHelper.now())) {
				this.addErrorMessage(rowDataEntity, ResManager.loadKDString("截止报价时间已过。",
						"QuoQuoSubmitValidator_0", "scm-quo-opplugin"));
			}

			this.beforeSubmit(model, rowDataEntity);
		}
	}

	private void beforeSubmit(DynamicObject quoteBill, ExtendedDataEntity rowDataEntity) {
		boolean totalInquiry = quoteBill.getBoolean("totalinquiry");
		DynamicObjectCollection coll = quoteBill.getDynamicObjectCollection("materialentry");

		// 正常的条数
		StringBuilder errorInfo = new StringBuilder();
		int quoCount = this.checkQuo(coll, errorInfo);
		String content = this.fitNullValue(quoteBill, coll);

		// A whole-bill inquiry with some unpriced rows and no row errors is an error; e.g. 3 rows
		// with 2 priced gives 3 > 2. Row errors take precedence: when errorInfo is set this branch
		// is skipped and those errors are reported instead.
		if (coll.size() > quoCount && totalInquiry && StringUtils.isBlank(errorInfo.toString())) {
			this.addErrorMessage(rowDataEntity, ResManager.loadKDString("询价单是整单询价，必须对全部商品进行报价。",
					"QuoQuoSubmitValidator_2", "scm-quo-opplugin"));
		} else if (!content.isEmpty() || StringUtils.isNotBlank(errorInfo.toString())) {

			if (StringUtils.isNotBlank(errorInfo.toString())) {
				this.addErrorMessage(rowDataEntity, errorInfo.toString());
			} else if (quoCount == 0) {
				this.addErrorMessage(rowDataEntity, ResManager.loadKDString("请至少对一个商品进行有效报价。",
						"QuoQuoSubmitValidator_1", "scm-quo-opplugin"));
			} else {
				// Only missing prices or tax rates on otherwise valid rows remain, so they are
				// reported as a warning rather than an error.
				addWarningMessage(rowDataEntity, content);
			}
		}
	}

	/**
	 * 检查未填报价或税率的分录行，返回提示信息
	 *
	 * @param quoteBill 报价单
	 * @param coll      明细分录
	 * @return 提示信息，无需提示时为空串
	 */
	public String fitNullValue(DynamicObject quoteBill, DynamicObjectCollection coll) {
		Object taxType = quoteBill.get("taxtype");
		// Row numbers in the messages start at 1, matching checkQuo's counting.
		int rowCount = 1;
		boolean isShowWarning = false;
		StringBuilder content = new StringBuilder(ResManager.loadKDString("商品明细分录有商品未填税率(税率为0)或报价：",
				"QuoQuoSubmitValidator_3", "scm-quo-opplugin")).append('\n');
		StringBuilder contentRow = new StringBuilder();
		for (DynamicObject dynamicObject : coll) {
			contentRow.setLength(0);
			boolean isLineWarning = false;
			// 检查未填写的字段
			if ("1".equals(taxType) || "3".equals(taxType)) {
				BigDecimal taxPrice = dynamicObject.getBigDecimal("taxprice");
				// Zero or negative counts as empty, the same as null.
				if ((taxPrice == null) || (BigDecimal.ZERO.compareTo(taxPrice) >= 0)) {
					contentRow.append(MessageFormat.format(
							ResManager.loadKDString("第{0}行含税单价为空。", "QuoQuoSubmitValidator_11", "scm-quo-opplugin"),
							rowCount));
					isShowWarning = true;
					isLineWarning = true;
				}
			}

			if ("2".equals(taxType)) {
				BigDecimal price = dynamicObject.getBigDecimal("price");
				if ((price == null) || (BigDecimal.ZERO.compareTo(price) >= 0)) {
					contentRow.append(MessageFormat
							.format(ResManager.loadKDString("第{0}行单价为空。", "QuoQuoSubmitValidator_12", "scm-quo-opplugin"),
									rowCount));
					isShowWarning = true;
					isLineWarning = true;
				}
			}

			BigDecimal taxRate = dynamicObject.getBigDecimal("taxrate");
			if ((taxRate == null) || (BigDecimal.ZERO.compareTo(taxRate) >= 0)) {
				contentRow.append(ResManager.loadKDString("税率为空(税率为0)。", "QuoQuoSubmitValidator_7", "scm-quo-opplugin"));
				isShowWarning = true;
				isLineWarning = true;
			}

			// The last character of the row text is swapped for a newline; e.g. row 2 with tax
			// type 2, price 0 and rate 0 gets both its messages, and the final full stop becomes a
			// line break.
			if (isLineWarning && contentRow.length() > 5) {
				content.append(contentRow.replace(contentRow.length() - 1, contentRow.length(), "\n"));
			}
			rowCount++;
		}
		String mobTaxRateParam = getOption().getVariables().get("mobopvartaxrate");
		// The header is dropped as well, so an empty string comes back, when no row warned or when
		// the mobopvartaxrate option variable is set.
		if (!isShowWarning || StringUtils.isNotEmpty(mobTaxRateParam)) {
			content.setLength(0);
		}
		return content.toString();
	}

	/**
	 * @return 正常的报价单条数
	 */
	private int checkQuo(DynamicObjectCollection coll, StringBuilder errorInfo) {
		int quoCount = 0;
		int i = 0;
		// Only rows with a positive tax-included price are checked and counted; a row that fails a
		// check below still counts.
		for (DynamicObject dynamicObject : coll) {
			i++;
			BigDecimal taxPrice = dynamicObject.getBigDecimal("taxprice");
			DynamicObject quoteCurr = dynamicObject.getDynamicObject("quotecurr");
			BigDecimal rate = dynamicObject.getBigDecimal("exrate");
			BigDecimal amount = dynamicObject.getBigDecimal("amount");
			BigDecimal taxAmount = dynamicObject.getBigDecimal("taxamount");
			//如果报价单价大于0
			if ((taxPrice != null) && (BigDecimal.ZERO.compareTo(taxPrice) < 0)) {
				// 检查报价币种
				if ((quoteCurr == null) || (dynamicObject.getLong("quotecurr_id") == 0L)) {
					errorInfo.append(MessageFormat.format(
							ResManager.loadKDString("第{0}行报价币种为空。", "QuoQuoSubmitValidator_10", "scm-quo-opplugin"), i));
					// Each error ends with a line separator so the whole text can be added as one
					// message.
					errorInfo.append(System.lineSeparator());
				}

				// 检查汇率
				if ((rate == null) || (rate.compareTo(BigDecimal.ZERO) <= 0)) {
					errorInfo.append(MessageFormat.format(
							ResManager.loadKDString("第{0}行汇率为空，请与采购商联系维护汇率关系。", "QuoQuoSubmitValidator_4",
									"scm-quo-opplugin"),
							i));
					errorInfo.append(System.lineSeparator());
				}

				// 检查金额
				if (((amount != null) && (BigDecimal.ZERO.compareTo(amount) == 0))
						|| ((taxAmount != null) && (BigDecimal.ZERO.compareTo(taxAmount) == 0))) {
					errorInfo.append(MessageFormat.format(
							ResManager.loadKDString("第{0}行未税金额或含税金额为空,请确认价格数据是否正确。", "QuoQuoSubmitValidator_5",
									"scm-quo-opplugin"),
							i));
					errorInfo.append(System.lineSeparator());
				}
				quoCount++;
			}
		}
		return quoCount;
	}
}

/*
 * Ladder-price validation that reuses the shared ladder checks, tagged with the quote source.
 */
package kd.scm.quo.opplugin.validator;

import kd.scm.soucore.validator.AbstractLadderValidator;

/**
 * 报价阶梯价格校验
 */
public class QuoLadderPriceValidator extends AbstractLadderValidator {
	@Override
	protected String validateSource() {
		return "quo";
	}
}

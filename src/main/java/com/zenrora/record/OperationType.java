/*
 * A fixed set of operation kinds, each with a numeric code from 1 to 10 and a Chinese label;
 * codeOf maps a code back to its constant.
 */
package com.zenrora.record;

import com.zenrora.tool.common.CodeBasedEnum;

/**
 * 增删改查
 */
public enum OperationType implements CodeBasedEnum<OperationType> {
	create(1, "创建"), add(2, "添加"), modify(3, "修改"), delete(4, "删除"), destroy(5, "销毁"), audit(6, "审核"), disable(7, "屏蔽"), enable(8, "启用"), archive(9, "归档"), unknow(10, "不详");
	private String text;
	private int code;
	
	OperationType(int code, String text) {
		this.code = code;
		this.text = text;
	}
	
	public int getCode() {
		return code;
	}
	
	@Override
	public OperationType codeOf(final int i) {
		switch (i) {
			case 1:
				return create;
			case 2:
				return add;
			case 3:
				return modify;
			case 4:
				return delete;
			case 5:
				return destroy;
			case 6:
				return audit;
			case 7:
				return disable;
			case 8:
				return enable;
			case 9:
				return archive;
			// Any code outside 1 to 9, such as 0 or 42, yields unknow; 10 also reaches unknow only
			// through this default.
			default:
				return unknow;
		}
	}
	
	public String getText() {
		return text;
	}
}

/*
 * A mapped record of one operation that was carried out. It holds a brief description, a location,
 * the Module and Model it touched, its OperationType, the target object as text, the Operator who
 * acted, a success flag and the moment it happened. The Module, Model and Operator columns use
 * keyProperty id, the same way Model stores its module. status is a Boolean so it can hold the
 * null that a ResultStatusIndicator such as HesitateIndicator returns.
 */
package com.zenrora.record;

import com.zenrora.o2.Column;
import com.zenrora.o2.ID;
import com.zenrora.o2.Manipulator;
import com.zenrora.o2.Table;
import com.zenrora.record.operator.Operator;

import java.util.Date;
import java.util.StringJoiner;

/**
 * 现在考虑整个操作的分类
 * 细化到某个管理过程
 * 比方说用户更改密码,或者修改用户某个权限
 */
@Table
public class Operation extends Manipulator {
	@Column
	@ID
	private Integer id;
	
	//操作的简单描述
	//比方说 某管理员修改student 'jack'的所属专业
	//某用户删除了某人,在此进行一次让其描述他的操作
	@Column
	private String brief;
	
	//文件操作会有路径
	@Column
	private String location;
	
	//model对应最小的包
	@Column(keyProperty = "id")
	private Module module;
	
	/**
	 * Stored by its id like module; the Model also carries its own Module, and nothing here checks
	 * that the two agree.
	 */
	@Column(keyProperty = "id")
	private Model model;
	
	//修改
	//对某个门类下的层次进行增删改
	//比方说把student的属性修改或者添加属性
	@Column
	OperationType operationType;
	
	@Column
	private String targetObject;
	
	/**
	 * Stored by its id, as keyProperty gives, in the same way as module and model.
	 */
	@Column(keyProperty = "id")
	private Operator operator;
	
	//操作是否成功执行
	//操作是否成功的标志
	@Column
	private Boolean status;
	
	//moment
	//操作发生的时间
	@Column
	private Date moment;
	
	//默认构造方法
	public Operation() {
	}
	
	@Override
	public String toString() {
		// Nested objects print through their own toString, and a null text field prints as 'null'
		// inside quotes.
		return new StringJoiner(", ", Operation.class.getSimpleName() + "[", "]").add("id=" + id).add("brief='" + brief + "'").add("location='" + location + "'").add("module=" + module).add("model=" + model).add("operationType=" + operationType).add("targetObject='" + targetObject + "'").add("operator=" + operator).add("status=" + status).add("moment=" + moment).toString();
	}
	
	public Integer getId() {
		return id;
	}
	
	public String getBrief() {
		return brief;
	}
	
	public String getLocation() {
		return location;
	}
	
	public Module getModule() {
		return module;
	}
	
	public Model getModel() {
		return model;
	}
	
	public OperationType getOperationType() {
		return operationType;
	}
	
	public String getTargetObject() {
		return targetObject;
	}
	
	public Operator getOperator() {
		return operator;
	}
	
	public Boolean getStatus() {
		return status;
	}
	
	/**
	 * Returns the stored Date instance itself, so changing the returned object changes this
	 * record's moment.
	 */
	public Date getMoment() {
		return moment;
	}
	
	public void setId(final Integer id) {
		this.id = id;
	}
	
	public void setBrief(final String brief) {
		this.brief = brief;
	}
	
	public void setLocation(final String location) {
		this.location = location;
	}
	
	public void setModule(final Module module) {
		this.module = module;
	}
	
	public void setModel(final Model model) {
		this.model = model;
	}
	
	public void setOperationType(final OperationType operationType) {
		this.operationType = operationType;
	}
	
	public void setTargetObject(final String targetObject) {
		this.targetObject = targetObject;
	}
	
	public void setOperator(final Operator operator) {
		this.operator = operator;
	}
	
	/**
	 * Accepts null as well as true and false, matching the three results an indicator can give.
	 */
	public void setStatus(final Boolean status) {
		this.status = status;
	}
	
	public void setMoment(final Date moment) {
		this.moment = moment;
	}
}

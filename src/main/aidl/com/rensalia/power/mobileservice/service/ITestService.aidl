package com.rensalia.power.mobileservice.service;

/**
 * 测试服务的接口：registModel 让服务向服务器注册，nowMessage 取出服务最新的一条消息(没有时为 null)
 */
interface ITestService {
	void registModel();
	String nowMessage();
}

/*
 * Declares the document manager's HTTP endpoints, whose base URL is resolved from the
 * easy.swagger.managerUrl property: a GET reads the collected API map.
 */
package com.melneren.easy.swagger.remote;

import com.melneren.easy.http.annotations.HttpService;

import java.util.List;
import java.util.Map;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;

@HttpService(url = "${easy.swagger.managerUrl}")
public interface ApiManagerService {

	@GetMapping(value = "easy-swagger/apis/get")
	Map<String, List<String>> getApis();


	/**
	 * The map is posted as a UTF-8 JSON body to the register endpoint.
	 */
	@PostMapping(value = "easy-swagger/apis/register",consumes = MediaType.APPLICATION_JSON_VALUE + ";charset=UTF-8")
	void registerApis(Map<String, List<String>> apis);
}

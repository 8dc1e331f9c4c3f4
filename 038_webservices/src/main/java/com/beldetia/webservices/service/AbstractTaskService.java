/*
 * Base for worker services that pull work from the task manager service over HTTP, keyed by
 * serviceId. startTask runs a loop on the shared executor that fetches one task map at a time and
 * passes it to the subclass's handleTask until the manager returns nothing or a map without
 * taskId. Subclasses fetch structure batches with askForStructures and post results with
 * sendResult, and each HTTP call is wrapped in the RetryTemplate. handleError reports a failure
 * for every structure still queued for the current task.
 */
package com.beldetia.webservices.service;

import com.beldetia.webservices.exception.BadRequestException;
import com.beldetia.webservices.response.TaskResultResponse;
import com.beldetia.webservices.response.TaskStructureResponse;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import groovy.lang.Tuple2;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.retry.support.RetryTemplate;
import org.springframework.web.client.RestTemplate;

public abstract class AbstractTaskService implements ServiceId {

    /**
     * In this class the mapper only parses responses; the NON_NULL setting made in the constructor
     * applies when subclasses serialize with it.
     */
    protected final ObjectMapper objectMapper = new ObjectMapper();

    private final CloseableExecutorService executorService;
    protected String serviceId;
    protected RetryTemplate retryTemplate;
    protected RestTemplate restTemplate;
    /**
     * Batch size placed in the structures URL path; with serviceId "x" the request goes to
     * .../task/in-progress/x/structures/5000.
     */
    protected int numberOfStructures = 5000;

    public AbstractTaskService(String serviceId, RetryTemplate retryTemplate, RestTemplate restTemplate, CloseableExecutorService executorService) {
        this.serviceId = serviceId;
        this.retryTemplate = retryTemplate;
        this.restTemplate = restTemplate;
        this.executorService = executorService;
        this.objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
    }

    protected abstract void handleTask(Map<String, Object> task);

    protected abstract Logger getLogger();

    public void startTask() {
        executorService.submit(() -> {
            Map<String, Object> task;
            // The assignment inside the condition fetches the next task on each pass. An empty map
            // from a blank reply, or a map lacking taskId, stops the loop, and a parse exception
            // from askForTask also leaves it.
            while (!(task = askForTask()).isEmpty() && null != task.get("taskId")) {
                handleTask(task);
            }
            getLogger().debug("Finished tasks for service: " + serviceId);
        });
    }

    private Map<String, Object> askForTask() {
        // getRetryCount is zero on the first try, so the log shows attempt #1; if the
        // RetryTemplate gives up, its last exception propagates to the caller.
        String strTask = retryTemplate.execute(retryContext -> {
            getLogger().debug("Attempting to reach jws-taskmanager service to ask for task, attempt #" + (retryContext.getRetryCount() + 1));
            return restTemplate.getForObject("http://jws-taskmanager/task/in-progress/" + serviceId, String.class);
        });
        getLogger().debug("Task: {}", strTask);
        // A blank or null body means no task is available and yields an empty map rather than a
        // parse error.
        if (StringUtils.isNotBlank(strTask)) {
            try {
                return objectMapper.readValue(strTask, new TypeReference<Map<String, Object>>() {
                });
            } catch (IOException e) {
                throw new BadRequestException("Task is not json: " + strTask);
            }
        }
        return Collections.emptyMap();
    }

    protected List<TaskStructureResponse> askForStructures() {
        String strStructures = retryTemplate.execute(retryContext -> {
            getLogger().debug("Attempting to reach jws-taskmanager service to ask for structures, attempt #" + (retryContext.getRetryCount() + 1));
            return restTemplate.getForObject("http://jws-taskmanager/task/in-progress/" + serviceId + "/structures/" + numberOfStructures, String.class);
        });
        getLogger().debug("Batch of structures: {}", strStructures);
        if (StringUtils.isNotBlank(strStructures)) {
            try {
                return objectMapper.readValue(strStructures, new TypeReference<List<TaskStructureResponse>>() {
                });
            } catch (IOException e) {
                throw new BadRequestException("Structures are not in proper json format: " + strStructures);
            }
        }
        return Collections.emptyList();
    }

    protected void sendResult(List<TaskResultResponse> results) {
        retryTemplate.execute(retryContext -> {
            getLogger().debug("Attempting to reach jws-taskmanager service to send results, attempt #" + (retryContext.getRetryCount() + 1));
            return restTemplate.postForObject("http://jws-taskmanager/task/in-progress/" + serviceId + "/results/", results, String.class);
        });
        getLogger().debug("Results were sent out to task manager: {}", results);
    }

    protected void handleError(IllegalArgumentException e) {
        List<TaskStructureResponse> responseList;
        // Keeps pulling batches until the manager returns a blank body or an empty list, so every
        // structure still queued for this task gets an error result.
        while (!(responseList = askForStructures()).isEmpty()) {
            List<Tuple2<Long, String>> structures = responseList.stream()
                    .map(response -> new Tuple2<>(response.getId(), response.getStructure()))
                    .collect(Collectors.toList());

            List<TaskResultResponse> result = structures.stream()
                    .map(structure -> createTaskResultResponse(structure, e))
                    .collect(Collectors.toList());

            sendResult(result);
        }
    }

    /**
     * Marks the structure as failed, with the exception message as its result. Only the tuple's id
     * is used; the structure text is ignored.
     */
    protected TaskResultResponse createTaskResultResponse(Tuple2<Long, String> structure, IllegalArgumentException e) {
        TaskResultResponse response = new TaskResultResponse();
        response.setId(structure.getFirst());
        response.setResult(e.getMessage());
        response.setIsError(true);
        return response;
    }
}

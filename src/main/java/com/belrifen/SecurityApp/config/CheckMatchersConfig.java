/*
 * Sets up request security and the only login account. Paths under /user/ are open to everyone,
 * paths under /admin/ need the ADMIN role, and login uses the default form. At startup the admin
 * password is read from ps.txt in the working directory and hashed into an in-memory user store.
 */
package com.belrifen.SecurityApp.config;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.crypto.factory.PasswordEncoderFactories;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.provisioning.InMemoryUserDetailsManager;
import org.springframework.security.web.SecurityFilterChain;

@Configuration
@EnableWebSecurity
public class CheckMatchersConfig {
    @Bean
    public SecurityFilterChain securityFilterChain(HttpSecurity http) throws Exception {
        http.csrf()
                .disable()
                .authorizeRequests()
                .regexMatchers("/user/.*")
                .permitAll()
                .regexMatchers("/admin/.*")
                .access("hasRole('ADMIN')")
                .and()
                .formLogin();
        return http.build();
    }
    @Bean
    public InMemoryUserDetailsManager userDetailsService() throws IOException {
        String fileName = "./ps.txt";
        Path path = Paths.get(fileName);
        // If ps.txt is missing or unreadable, this throws IOException and the bean, and so
        // startup, fails.
        byte[] bytes = Files.readAllBytes(path);
        PasswordEncoder encoder = PasswordEncoderFactories.createDelegatingPasswordEncoder(); // 密码加密
        UserDetails user = User.builder()
                .username("admin")
                .password(encoder.encode(new String(bytes).replaceFirst("\\R\\z", "")))
                .roles("ADMIN")
                .build();
        return new InMemoryUserDetailsManager(user);
    }
}
